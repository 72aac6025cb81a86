/*
 * Connects to the gateway at a user-entered IP and port and, on success, sends the user either to
 * the farming screen or to relay setup. Saved settings are loaded into the fields at start.
 * Pressing connect validates the input, optionally saves it, starts ZigBeeAPI.linkGetWay and shows
 * a blocking progress dialog. The link callback posts its result code to handler, which dismisses
 * the dialog and reacts: 1 means success, 2 timeout, 3 disconnected. The back key needs a second
 * press within two seconds to exit the process.
 */
package cn.dordelin.newfarming;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import cn.dordelin.kv_wsn.ZigBeeAPI;
import cn.dordelin.kv_wsn.socket.SocketConnectEvent;
import cn.dordelin.kv_wsn.socket.onSocketLinkListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * ClassName: LoginActivity <br/>
 * Function: 网关登录界面. <br/>
 *
 */

public class LoginActivity extends Activity {
	private EditText ET_IP;						//IP地址框
	private EditText ET_PORT;					//端口号框
	private CheckBox CB_SAVECONIG;				//是否保存
	private Button BT_LINK;						//连接按钮
	private boolean isSave;

	private ProgressDialog dialog;					//进度条
	private SharedPreferences sp_ipconfig;
	private SharedPreferences.Editor sp_editor;

	/**
	 * Static, so the pending-exit state is shared across instances; the timer in exitBy2Click
	 * clears it.
	 */
	private static Boolean isExit = false;		//是否退出

	private String IP;							//网关IP地址
	private int PORT;								//网关端口号

	/**
	 * 
	 * onCreate:创建界面时调用. <br/>
	 *
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置显示的布局
		setContentView(R.layout.activity_login);
		// 初始化界面
		initView();
		
		// 获取配置
		getIpConfig();
	}
	
	/**
	 * 初始化界面.<br/>
	 *
	 */
	private void initView() {
		ET_IP = (EditText) findViewById(R.id.et_ip_ipconfig);
		ET_PORT = (EditText) findViewById(R.id.et_port_ipconfig);
		BT_LINK =(Button) findViewById(R.id.bt_linkGetWay_ipconfig);
		CB_SAVECONIG = (CheckBox) findViewById(R.id.checkB_saveConfig_ipconfig);
		BT_LINK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both fields are trimmed, so input made only of whitespace counts as empty in the
				// check below.
				IP = ET_IP.getText().toString().trim();
				String Port_str = ET_PORT.getText().toString().trim();
					// 字符串判空
				if(IP == null || IP.equals("") || Port_str.equals("")){
						Toast.makeText(LoginActivity.this, "IP或端口号不能为空", Toast.LENGTH_SHORT).show();
					}else{
						// Ports from 65536 up are rejected below; for example, 70000 shows the
						// error toast and nothing is saved or connected. A port too long for an
						// int is rejected the same way.
						try {
							PORT = Integer.parseInt(Port_str);
						} catch (NumberFormatException e) {
							PORT = 65536;
						}
						// 端口号太大错误
						if(PORT >= 65536){
							Toast.makeText(LoginActivity.this, "端口号有误", Toast.LENGTH_SHORT).show();
						}else{
							// 选中保存配置信息
							if(CB_SAVECONIG.isChecked()){
								// Settings are saved only after validation passes, so a rejected
								// port is never stored. The isSave flag makes getIpConfig refill
								// the fields on the next launch.
								sp_editor.putString("IP", IP);
								sp_editor.putInt("PORT", PORT);
								sp_editor.putBoolean("isSave", true);
								sp_editor.commit();
							}
							
							// 连接网关，执行连接回调函数
							ZigBeeAPI.linkGetWay(IP,PORT,new onSocketLinkListener() {
								@Override
								public void onConnectCallback(int flag) {
									// Only the flag is passed on; the Message goes to handler,
									// which does all the UI work for the result.
									Message msg = new Message();
									msg.what = flag;	
									handler.sendMessage(msg);
								}
							});
							// 显示进度条
							dialog = new ProgressDialog(LoginActivity.this);
							dialog.setMessage("连接中...");
							dialog.setCancelable(false);
							dialog.show();
						}
					}	
			}
		});
	}
	/**
	 * 
	 * 获取配置信息.<br/>
	 *
	 */
	private void getIpConfig() {
		// Runs after initView in onCreate: it fills the fields found there and creates sp_editor,
		// which the connect listener needs before it can save.
		sp_ipconfig = getSharedPreferences("IpConfig", MODE_PRIVATE);
		sp_editor = sp_ipconfig.edit();

		isSave = sp_ipconfig.getBoolean("isSave", false);

		// 如果真，获取上次保存的配置信息
		if (isSave) {
			// These defaults apply only when isSave is true but a key is missing; with isSave
			// false the fields keep their layout values.
			IP = sp_ipconfig.getString("IP", "192.168.1.1");
			PORT = sp_ipconfig.getInt("PORT", 4000);
			
			// 显示到界面
			ET_IP.setText(IP);
			// int转为String类型
			ET_PORT.setText(String.valueOf(PORT));
		}
	}
	
	/**
	 * 处理连接结果.<br/>
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// 去掉提示框
			dialog.dismiss();
			// 连接成功，选择要跳转的界面
			switch (msg.what) {
			case SocketConnectEvent.SUCCESS:
				// Choosing 是 opens FarmeingActivity directly with activityflag 1, while 否 goes to
				// DeviceSelectActivity to pick relays first. Both choices finish this screen.
				AlertDialog.Builder adlog = new AlertDialog.Builder(LoginActivity.this);
				adlog.setTitle("提示");
				adlog.setMessage("是否智能农业3D系统");
				adlog.setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(LoginActivity.this,FarmeingActivity.class);

						intent.putExtra("activityflag", 1);
						startActivity(intent);
						finish();
					}
				});
				adlog.setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(LoginActivity.this,DeviceSelectActivity.class);
						startActivity(intent);
						finish();
					}
				});
				adlog.show();
				break;
			// 连接超时
			case SocketConnectEvent.TIMEOUT:
				Toast.makeText(LoginActivity.this, "连接超时", Toast.LENGTH_SHORT).show();
				break;
			// 网关断开连接
			case SocketConnectEvent.CONNECT_EXCEPTION:
				Toast.makeText(LoginActivity.this, "网关断开连接", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key returns false without calling super; the back key goes through exitBy2Click
		// instead.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			exitBy2Click();
		}
		
		return false;
	}

	/** 
	 * 双击退出函数 
	 */  
    private void exitBy2Click() {  
        Timer tExit = null;  
        // Example: presses at 0 s and 1.5 s exit. Presses at 0 s and 2.5 s show the toast twice,
        // because the timer reset isExit at 2 s.
        if (isExit == false) {  
            isExit = true; // 准备退出  
            Toast.makeText(LoginActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();  
            tExit = new Timer();  
            tExit.schedule(new TimerTask() {  
                @Override  
                public void run() {  
                    isExit = false; // 取消退出  
                }  
            }, 2000); // 2秒后重置退出标记  
  
        } else {  
            finish();  
            // After finish, System.exit(0) ends the whole process, not just this activity.
            System.exit(0);  
        }
    }
}
