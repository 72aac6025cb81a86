/*
 * Lets the user pick two relays found live on the ZigBee network and assign a device name to each
 * of their four loops, then stores that mapping and opens the farming screen. A one-second timer
 * keeps asking the gateway for all devices. Each relay reported back passes through the static
 * handler into a shared static list, and that list backs both relay spinners. Saving checks the
 * two relays, stops the timer, writes the "deviceConfig" preferences and starts FarmeingActivity;
 * the back arrow closes the gateway link and returns to login.
 */
package cn.dordelin.newfarming;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import cn.dordelin.kv_wsn.ZigBeeAPI;
import cn.dordelin.kv_wsn.bean.Relay;
import cn.dordelin.kv_wsn.response.onRelayResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * ClassName: DeviceSelectActivity <br/>
 * Function: 继电器及支路设备选择界面. <br/>
 * 
 */
public class DeviceSelectActivity extends Activity {
	private Spinner sp_relay1, sp_relay1_loop1, sp_relay1_loop2, sp_relay1_loop3, sp_relay1_loop4, sp_relay2,
	sp_relay2_loop1, sp_relay2_loop2, sp_relay2_loop3, sp_relay2_loop4;
	private ArrayAdapter<String> device_adapter;
	/**
	 * Static so the static handler can refresh it. initView replaces it on every onCreate, so the
	 * handler updates the adapter of the newest screen.
	 */
	private static ArrayAdapter<String> relayIEEE_adapter;
	private List<String> deviceName;
	private String device_realy1_Address, device_realy1_loop1, device_realy1_loop2, device_realy1_loop3,
	device_realy1_loop4, device_realy2_Address, device_realy2_loop1, device_realy2_loop2, device_realy2_loop3,
	device_realy2_loop4;
	private SharedPreferences sp_deviceConfig;
	private SharedPreferences.Editor sp_editor_deviceConfig;
	private ImageView iv_back;
	private Button bt_saveConfig;
	private Timer getRelayTimer;
	/**
	 * True while the "设备加载中..." placeholder is still in relayList; the first relay to arrive
	 * removes it and clears the flag.
	 */
	private static boolean isHaveLoding = true;
	private static String relayAddress = "";
	private static Relay relay = null;
	/**
	 * Backs relayIEEE_adapter, so it must be the same list object the adapter was built with;
	 * initView reassigns it before it creates the adapter.
	 */
	private static ArrayList<String> relayList = new ArrayList<String>();

	/**
	 * Receives relays posted from the getAllRelay callback. The list change and
	 * notifyDataSetChanged both happen here, on the handler's thread, rather than in the callback.
	 */
	private static Handler myHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			relay = (Relay) msg.obj;
			relayAddress = relay.getRelaySequence();
			// Example: ["请选择继电器", "设备加载中..."] plus a first relay "R1" becomes ["请选择继电器", "R1"].
			if(isHaveLoding == true){
				relayList.remove("设备加载中...");				//移除数组中的设备加载中…
				isHaveLoding = false;
			}
			//将地址放入数组列表
			if (!relayList.contains(relayAddress)) {    //判断是否存在arr数组里面，不存在的话添加
				relayList.add(relayAddress);
			}
			//每更新一次，界面就刷新一次
			relayIEEE_adapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_deviceselect);
		// initView must run before getAllRelay so that relayList and relayIEEE_adapter exist when
		// the first relay message is handled.
		initView();
		// 得到所有的继电器
		getAllRelay();

	}
	private void initView() {

		sp_relay1 = (Spinner) findViewById(R.id.sp_relay1_deviceselect);
		sp_relay1_loop1 = (Spinner) findViewById(R.id.sp_relay1_loop1_deviceselect);
		sp_relay1_loop2 = (Spinner) findViewById(R.id.sp_relay1_loop2_deviceselect);
		sp_relay1_loop3 = (Spinner) findViewById(R.id.sp_relay1_loop3_deviceselect);
		sp_relay1_loop4 = (Spinner) findViewById(R.id.sp_relay1_loop4_deviceselect);

		sp_relay2 = (Spinner) findViewById(R.id.sp_relay2_deviceselect);
		sp_relay2_loop1 = (Spinner) findViewById(R.id.sp_relay2_loop1_deviceselect);
		sp_relay2_loop2 = (Spinner) findViewById(R.id.sp_relay2_loop2_deviceselect);
		sp_relay2_loop3 = (Spinner) findViewById(R.id.sp_relay2_loop3_deviceselect);
		sp_relay2_loop4 = (Spinner) findViewById(R.id.sp_relay2_loop4_deviceselect);

		iv_back = (ImageView) findViewById(R.id.iv_back_deviceselect);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Because the link is closed here, the login screen has to connect again.
				ZigBeeAPI.closeLink();
				Intent intent = new Intent(DeviceSelectActivity.this,LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});

		bt_saveConfig = (Button) findViewById(R.id.bt_saveConfig_deviceselect);
		bt_saveConfig.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获得继电器
				device_realy1_Address = sp_relay1.getSelectedItem().toString().trim();
				device_realy2_Address = sp_relay2.getSelectedItem().toString().trim();
				// A relay spinner left on its first entry blocks the save.
				if (device_realy1_Address.equals("请选择继电器") || device_realy2_Address.equals("请选择继电器")) {
					AlertDialog.Builder adlog = new AlertDialog.Builder(DeviceSelectActivity.this);
					adlog.setTitle("警告");
					adlog.setMessage("请设置正确的继电器长地址");
					adlog.setNegativeButton("知道了", null);
					adlog.show();
					return;
				}

				// 判断设置两个继电器的长地址是否一致
				if (device_realy1_Address.equals(device_realy2_Address)) {
					// Both spinners share one relay list, so the same address can be picked twice;
					// that case is refused here.
					AlertDialog.Builder adlog = new AlertDialog.Builder(DeviceSelectActivity.this);
					adlog.setTitle("警告");
					adlog.setMessage("两个继电器长地址相同");
					adlog.setNegativeButton("知道了", null);
					adlog.show();
					return;
				}
				// 停止定时器
				if(getRelayTimer != null){
					// Polling stops only once both relays pass the checks above.
					getRelayTimer.cancel();
				}

				// 把继电器1 和继电器2 的每条支路设备名称 添加进sharedpreference 列表
				device_realy1_loop1 = sp_relay1_loop1.getSelectedItem().toString().trim();
				device_realy1_loop2 = sp_relay1_loop2.getSelectedItem().toString().trim();
				device_realy1_loop3 = sp_relay1_loop3.getSelectedItem().toString().trim();
				device_realy1_loop4 = sp_relay1_loop4.getSelectedItem().toString().trim();

				device_realy2_loop1 = sp_relay2_loop1.getSelectedItem().toString().trim();
				device_realy2_loop2 = sp_relay2_loop2.getSelectedItem().toString().trim();
				device_realy2_loop3 = sp_relay2_loop3.getSelectedItem().toString().trim();
				device_realy2_loop4 = sp_relay2_loop4.getSelectedItem().toString().trim();

				sp_deviceConfig = getSharedPreferences("deviceConfig", MODE_PRIVATE);
				sp_editor_deviceConfig = sp_deviceConfig.edit();

				// Each loop's number below is the relay digit followed by the loop digit: relay 2,
				// loop 3 set to "天窗" stores "天窗" -> 23. If two loops pick the same name, the later
				// put wins, so "无设备" on loops 11 and 21 leaves 21. Loops left unpicked store
				// "请选择设备" in the same way.
				sp_editor_deviceConfig.putString("relay1", device_realy1_Address);
				sp_editor_deviceConfig.putString("relay2", device_realy2_Address);

				// 为每条支路分配号码
				sp_editor_deviceConfig.putInt(device_realy1_loop1, 11);
				sp_editor_deviceConfig.putInt(device_realy1_loop2, 12);
				sp_editor_deviceConfig.putInt(device_realy1_loop3, 13);
				sp_editor_deviceConfig.putInt(device_realy1_loop4, 14);

				sp_editor_deviceConfig.putInt(device_realy2_loop1, 21);
				sp_editor_deviceConfig.putInt(device_realy2_loop2, 22);
				sp_editor_deviceConfig.putInt(device_realy2_loop3, 23);
				sp_editor_deviceConfig.putInt(device_realy2_loop4, 24);

				// commit writes synchronously, so the stored mapping is complete before the next
				// screen starts.
				sp_editor_deviceConfig.commit();

				Intent intent = new Intent(DeviceSelectActivity.this, FarmeingActivity.class);
				// Flag 2 marks arrival from this screen; LoginActivity passes 1 on its direct
				// path.
				intent.putExtra("activityflag", 2);
				startActivity(intent);
				finish();

			}
		});

		// A fresh relay list on each onCreate drops addresses from any earlier visit, so the
		// placeholder flag is reset along with it.
		deviceName = new ArrayList<String>();
		// 存储所有继电器的IEEE地址
		relayList = new ArrayList<String>();
		// 新列表含有加载提示，需要重新移除
		isHaveLoding = true;

		deviceName.add("请选择设备");
		deviceName.add("外遮阳");
		deviceName.add("内遮阳");
		deviceName.add("外通风");
		deviceName.add("内通风");
		deviceName.add("天窗");
		deviceName.add("喷灌");
		deviceName.add("水帘");
		deviceName.add("无设备");
		// 继电器的添加地址是从设备加载中…开始
		relayList.add("请选择继电器");
		relayList.add("设备加载中...");
		
		// One adapter is shared by all eight loop spinners, and each spinner still keeps its own
		// selection.
		device_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, deviceName);
		// 设置spinner的所有继电器IEEE地址列表
		relayIEEE_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, relayList);

		sp_relay1_loop1.setAdapter(device_adapter);
		sp_relay1_loop2.setAdapter(device_adapter);
		sp_relay1_loop3.setAdapter(device_adapter);
		sp_relay1_loop4.setAdapter(device_adapter);

		sp_relay2_loop1.setAdapter(device_adapter);
		sp_relay2_loop2.setAdapter(device_adapter);
		sp_relay2_loop3.setAdapter(device_adapter);
		sp_relay2_loop4.setAdapter(device_adapter);
		// 把装载有网关上所有继电器IEEE地址的列表设置到每个SPINNER
		sp_relay1.setAdapter(relayIEEE_adapter);
		sp_relay2.setAdapter(relayIEEE_adapter);
	}
	
	/**
	 * 注册继电器回调，并定时请求所有设备
	 */
	private void getAllRelay() {
		// 收到继电器后交给Handler更新列表
		ZigBeeAPI.getRelay(new onRelayResponse() {
			@Override
			public void onData(Relay obj) {
				// The relay is only wrapped in a Message here; the list and adapter updates happen
				// in myHandler.
				Message msg = new Message();
				msg.obj = obj;
				myHandler.sendMessage(msg);
			}
		});
		// 每一秒请求一次所有设备
		getRelayTimer = new Timer();
		// Zero delay and a 1000 ms period: the first request goes out at once, then one per second
		// on the Timer's thread until save or onDestroy cancels it.
		getRelayTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				ZigBeeAPI.getAllDevice();
			}
		}, 0, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving by the back image, the back key or any other way stops the polling.
		getRelayTimer.cancel();
	}

}
