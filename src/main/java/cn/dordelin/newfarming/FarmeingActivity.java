/*
 * Drives a greenhouse control screen over a ZigBee gateway. Sensor and relay callbacks from
 * ZigBeeAPI become Handler messages, and the Handler updates the readouts and the cached relay
 * states. getActivityFlag must run first in onCreate, because it picks the two relay sequences and
 * the device codes (11–14 on relay 1, 21–24 on relay 2) that every device method compares against.
 * Each device has a status flag, a toggle image and an animation. Manual clicks and the
 * smart-control timer both go through the same setChange methods, which send the relay command and
 * then update that UI. Manual and smart control wait until both relays have reported, and smart
 * control waits until thresholds are saved.
 */
package cn.dordelin.newfarming;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dordelin.kv_wsn.ZigBeeAPI;
import cn.dordelin.kv_wsn.bean.DeviceEvent;
import cn.dordelin.kv_wsn.bean.Relay;
import cn.dordelin.kv_wsn.response.onCollectorResponse;
import cn.dordelin.kv_wsn.response.onRelayResponse;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @Title：农牧业
 * @method：
 * 			0.退出按钮需经过二次验证，退出时断开网关连接
 * 			1.实现发送继电器命令，根据继电器状态改变控件状态
 * 			2.点击控制按钮打开或关闭设备
 *      					实现打开或关闭设备的动画效果
 * 			3.智能控制 点击设置按钮后显示数据输入框
 * 				点击保存按钮后提交预设值
 * 			获取各传感器数据并判断是否控制设备
 */
public class FarmeingActivity extends Activity {
	/**
	 * Readouts for the six sensor values, written only by the Handler in cases 1 to 6.
	 */
	private TextView TV_AHUM;
	private TextView TV_ATEMP;
	private TextView TV_CO2;
	private TextView TV_LIGHT;
	private TextView TV_SHUM;
	private TextView TV_STEMP;
	/**
	 * Latest data string each relay reported: eight characters, two per loop, as
	 * checkRelayLoopStatus reads it. It is handed back with every loop command.
	 */
	private String relay1Data, relay2Data;
	/**
	 * Identifiers compared with Relay.getRelaySequence to tell which relay a report belongs to;
	 * set by getActivityFlag.
	 */
	private String relay1Sequence,relay2Sequence;
	/**
	 * Device codes: the tens digit picks relay 1 or 2 and the units digit picks loop 1 to 4, as
	 * setChangeDevice maps them. Example: with flag 1, watering is 12, which is relay 1, loop 2.
	 */
	private int sun_outside,sun_inside,fan_outside,fan_inside,skylight,watering,nappe;
	/**
	 * Set once the first report for that relay has arrived and its loops have been applied to the
	 * UI; checkControlModel needs both to be true.
	 */
	private boolean relay1_status = false, relay2_status = false;
	private ImageView iv_faninside, iv_fanoutside, iv_watering, iv_suninside,
			iv_sunoutside, iv_skylight, iv_nappe;
	/**
	 * Separate views carry the animation backgrounds, so the toggle image and the animation change
	 * independently.
	 */
	private ImageView iv_faninside_anmiation, iv_fanoutside_anmiation,
			iv_watering_anmiation, iv_suninside_anmiation,
			iv_sunoutside_anmiation, iv_skylight_anmiation, iv_nappe_anmiation;
	private AnimationDrawable animation_fanoutside, animation_faninside,
			animation_watering, animation_nappe, animation_sunoutside,
			animation_suninside, animation_skylight;
	private Timer timer_newsData;
	/**
	 * Local picture of each device's state, set to the requested value after each command and read
	 * by the click toggles and by smartControl. It is not refreshed from relay reports after the
	 * first one.
	 */
	private boolean fanoutsideStatus = false, faninsideStatus = false,
			nappeStatus = false, skylightStatus = false,
			sunOutsideStatus = false, sunInsideStatus = false,
			wateringStatus = false;
	private ImageView iv_smartcontrol, iv_smartValueSetting;
	private EditText ET_AT_MAX, ET_AT_MIN, ET_AH_MAX, ET_AH_MIN, ET_ST_MAX,
			ET_ST_MIN, ET_SH_MAX, ET_SH_MIN, ET_CO2_MAX, ET_CO2_MIN,
			ET_LIGHT_MAX, ET_LIGHT_MIN;
	/**
	 * Latest sensor readings stored by the Handler; they stay NaN until the first reading arrives,
	 * so smartControl switches nothing by a reading it has not had.
	 */
	private double AT = Double.NaN, AH = Double.NaN, CO2 = Double.NaN, LIGHT = Double.NaN, SH = Double.NaN,
			ST = Double.NaN;
	/**
	 * Thresholds parsed when Save succeeds; they only mean something once sensorValueSet is true.
	 */
	private int AT_MAX, AT_MIN, AH_MAX, AH_MIN, ST_MAX, ST_MIN, SH_MAX, SH_MIN,
			CO2_MAX, CO2_MIN, LIGHT_MAX, LIGHT_MIN;
	/**
	 * isSmartControl gates both the timer ticks and manual clicks; sensorValueSet gates switching
	 * smart control on.
	 */
	private boolean isSmartControl = false, sensorValueSet = false;
	private LinearLayout ll_smartValue;
	private Button BT_DefaultValue, BT_SaveValueSet, BT_cancelValueSet;
	private SharedPreferences sp_device;
	/**
	 * Stays 0 when no extra is passed, and then getActivityFlag sets no sequences or codes.
	 */
	private int activityFlag = 0;
	
	/**
	 * Which of the seven smart-control checks ran last. It cycles 1 to 7 and back, and it is
	 * static, so all instances share it.
	 */
	private static int smartControlDevice = 0;
	private static Timer timer_smartControl;
	/**
	 * Created with the activity, so messages posted from ZigBeeAPI callbacks and Timer threads are
	 * handled on the activity's looper. what selects the job: 1 to 6 are sensor values, 7 is a
	 * relay report, 8 is a smart-control tick.
	 */
	private Handler myHan = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//显示空气温度
			case 1:
				// obj is a boxed Double or Integer; toString followed by parseDouble handles both.
				// For example, Integer 350 becomes 350.0.
				AT = Double.parseDouble(msg.obj.toString());
				TV_ATEMP.setText(AT + " \u00B0C");
				break;
			//显示空气湿度
			case 2:
				AH = Double.parseDouble(msg.obj.toString());
				TV_AHUM.setText(AH + " %RH");
				break;
				//显示CO2浓度
			case 3:
				CO2 = Double.parseDouble(msg.obj.toString());
				TV_CO2.setText(CO2 + " ppm");
				break;
				//显示光照
			case 4:
				LIGHT = Double.parseDouble(msg.obj.toString());
				TV_LIGHT.setText(LIGHT + " lux");
				break;
				//显示土壤湿度
			case 5:
				SH = Double.parseDouble(msg.obj.toString());
				TV_SHUM.setText(SH + " %RH");
				break;
				//显示土壤温度
			case 6:
				ST = Double.parseDouble(msg.obj.toString());
				TV_STEMP.setText(ST + " \u00B0C");
				break;
			case 7:
				Relay relay = (Relay) msg.obj;
				String relaySequence = relay.getRelaySequence();
				String relayData = relay.getRelayData();
				// Every report refreshes the cached data, but loop states reach the UI only on the
				// first report per relay. Later changes made elsewhere are not mirrored.
				if (relaySequence.equals(relay1Sequence)) {
					relay1Data = relayData;
					if (!relay1_status) {
						checkRelayLoopStatus(1, relay1Data); // 初始化控制设备状态
						relay1_status = true;
					}
				}
				if (relaySequence.equals(relay2Sequence)) {
					relay2Data = relayData;
					if (!relay2_status) {
						checkRelayLoopStatus(2, relay2Data); // 初始化控制设备状态
						relay2_status = true;
					}
				}
				break;
			case 8:
				// Tick trace: counter 0 becomes 1 and runs check 1, and so on until counter 6
				// becomes 7, runs check 7 and resets to 0. One full round therefore takes seven
				// 500 ms ticks, 3.5 s.
				smartControlDevice++;
				if (smartControlDevice==7) {
					smartControl(smartControlDevice);
					smartControlDevice= 0;
				}else {
					smartControl(smartControlDevice);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_farming);
		// Order matters: codes and sequences must exist before relay reports arrive through
		// getData, and views must exist before the Handler writes to them.
		getActivityFlag(); // 根据标记准备相应的设备命令
		initView(); // 初始化组件及其控制命令
		getData(); // 获取传感器数据、继电器数据
		getNewsData();
	}

	/**
	 * Registers the sensor and relay listeners, then asks for a first full read.
	 */
	private void getData() {
		// 获取传感器数据
		ZigBeeAPI.getCollectorData(new onCollectorResponse() {
			@Override
			public void onSoliTemperature(double SoliTemperature) {
				Message msg = new Message();
				msg.obj = SoliTemperature;
				msg.what = 6;
				myHan.sendMessage(msg);
			}

			@Override
			public void onSoliHumidity(double SoliHumidity) {
				Message msg = new Message();
				msg.obj = SoliHumidity;
				msg.what = 5;
				myHan.sendMessage(msg);
			}

			@Override
			public void onLight(int Light) {
				Message msg = new Message();
				msg.obj = Light;
				msg.what = 4;
				myHan.sendMessage(msg);
			}

			@Override
			public void onCo2(int Co2) {
				Message msg = new Message();
				msg.obj = Co2;
				msg.what = 3;
				myHan.sendMessage(msg);
			}

			@Override
			public void onAirTemperature(double AirTemperature) {
				Message msg = new Message();
				msg.obj = AirTemperature;
				msg.what = 1;
				myHan.sendMessage(msg);
			}

			@Override
			public void onAirHumidity(double AirHumidity) {
				Message msg = new Message();
				msg.obj = AirHumidity;
				msg.what = 2;
				myHan.sendMessage(msg);
			}
		});
		// 获取继电器数据
		ZigBeeAPI.getRelay(new onRelayResponse() {
			@Override
			public void onData(Relay relay) {
				Message msg = new Message();
				msg.obj = relay;
				msg.what = 7;
				myHan.sendMessage(msg);
			}
		});
		// Requests a first full read at once; getNewsData repeats the request every five seconds.
		ZigBeeAPI.getAllDevice();
	}

	private void initView() {
		TV_AHUM = (TextView) findViewById(R.id.tv_ahum_agriculture);
		TV_ATEMP = (TextView) findViewById(R.id.tv_atemp_agriculture);
		TV_CO2 = (TextView) findViewById(R.id.tv_co2_agriculture);
		TV_LIGHT = (TextView) findViewById(R.id.tv_light_agriculture);
		TV_SHUM = (TextView) findViewById(R.id.tv_shum_agriculture);
		TV_STEMP = (TextView) findViewById(R.id.tv_stemp_agriculture);

		ll_smartValue = (LinearLayout) findViewById(R.id.ll_sensorValue_farming);
		ET_AH_MAX = (EditText) findViewById(R.id.et_ah_max_farming);
		ET_AH_MIN = (EditText) findViewById(R.id.et_ah_min_farming);
		ET_AT_MAX = (EditText) findViewById(R.id.et_at_max_farming);
		ET_AT_MIN = (EditText) findViewById(R.id.et_at_min_farming);
		ET_CO2_MAX = (EditText) findViewById(R.id.et_co2_max_farming);
		ET_CO2_MIN = (EditText) findViewById(R.id.et_co2_min_farming);
		ET_LIGHT_MAX = (EditText) findViewById(R.id.et_light_max_farming);
		ET_LIGHT_MIN = (EditText) findViewById(R.id.et_light_min_farming);
		ET_SH_MAX = (EditText) findViewById(R.id.et_sh_max_farming);
		ET_SH_MIN = (EditText) findViewById(R.id.et_sh_min_farming);
		ET_ST_MAX = (EditText) findViewById(R.id.et_st_max_farming);
		ET_ST_MIN = (EditText) findViewById(R.id.et_st_min_farming);

		BT_DefaultValue = (Button) findViewById(R.id.bt_defaultValue_farming);
		// Only fills the fields; nothing takes effect until Save is pressed.
		BT_DefaultValue.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ET_AT_MAX.setText("35");
				ET_AT_MIN.setText("15");
				ET_AH_MAX.setText("50");
				ET_AH_MIN.setText("20");
				ET_ST_MAX.setText("25");
				ET_ST_MIN.setText("15");
				ET_SH_MAX.setText("44");
				ET_SH_MIN.setText("17");
				ET_CO2_MAX.setText("700");
				ET_CO2_MIN.setText("365");
				ET_LIGHT_MAX.setText("2500");
				ET_LIGHT_MIN.setText("200");
			}
		});
		BT_SaveValueSet = (Button) findViewById(R.id.bt_saveSensorValue_farming);
		BT_SaveValueSet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String ah_max = ET_AH_MAX.getText().toString().trim();
				String ah_min = ET_AH_MIN.getText().toString().trim();
				String at_max = ET_AT_MAX.getText().toString().trim();
				String at_min = ET_AT_MIN.getText().toString().trim();
				String st_max = ET_ST_MAX.getText().toString().trim();
				String st_min = ET_ST_MIN.getText().toString().trim();
				String sh_max = ET_SH_MAX.getText().toString().trim();
				String sh_min = ET_SH_MIN.getText().toString().trim();
				String co2_max = ET_CO2_MAX.getText().toString().trim();
				String co2_min = ET_CO2_MIN.getText().toString().trim();
				String ligth_max = ET_LIGHT_MAX.getText().toString().trim();
				String light_min = ET_LIGHT_MIN.getText().toString().trim();
				// Only empty fields are rejected here; parseInt still needs whole numbers, so text
				// such as 2.5 throws NumberFormatException.
				if (checkSensorValueSeting(ah_max, ah_min, at_max, at_min, st_max, st_min, sh_max, sh_min,
					co2_max, co2_min, ligth_max, light_min)) {
					AH_MAX = Integer.parseInt(ah_max);
					AH_MIN = Integer.parseInt(ah_min);
					AT_MAX = Integer.parseInt(at_max);
					AT_MIN = Integer.parseInt(at_min);
					ST_MAX = Integer.parseInt(st_max);
					ST_MIN = Integer.parseInt(st_min);
					SH_MAX = Integer.parseInt(sh_max);
					SH_MIN = Integer.parseInt(sh_min);
					CO2_MAX = Integer.parseInt(co2_max);
					CO2_MIN = Integer.parseInt(co2_min);
					LIGHT_MAX = Integer.parseInt(ligth_max);
					LIGHT_MIN = Integer.parseInt(light_min);
					// This unlocks the smart-control switch.
					sensorValueSet = true;
					ll_smartValue.setVisibility(View.GONE);
				} else {
					Toast.makeText(FarmeingActivity.this, "预设值不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
		BT_cancelValueSet = (Button) findViewById(R.id.bt_cancelSensorValue_farming);
		BT_cancelValueSet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fields are cleared only while no thresholds have been saved; after a save,
				// Cancel leaves the text as it is. The saved int thresholds are never changed
				// here.
				if (!sensorValueSet) {
					ET_AT_MAX.setText("");
					ET_AT_MIN.setText("");
					ET_AH_MAX.setText("");
					ET_AH_MIN.setText("");
					ET_ST_MAX.setText("");
					ET_ST_MIN.setText("");
					ET_SH_MAX.setText("");
					ET_SH_MIN.setText("");
					ET_CO2_MAX.setText("");
					ET_CO2_MIN.setText("");
					ET_LIGHT_MAX.setText("");
					ET_LIGHT_MIN.setText("");
				}
				ll_smartValue.setVisibility(View.GONE);
			}
		});

		iv_faninside = (ImageView) findViewById(R.id.iv_faninside_farming);
		iv_fanoutside = (ImageView) findViewById(R.id.iv_fanoutside_farming);
		iv_watering = (ImageView) findViewById(R.id.iv_watering_farming);
		iv_suninside = (ImageView) findViewById(R.id.iv_suninside_farming);
		iv_sunoutside = (ImageView) findViewById(R.id.iv_sunoutside_farming);
		iv_skylight = (ImageView) findViewById(R.id.iv_skylight_farming);
		iv_nappe = (ImageView) findViewById(R.id.iv_nappe_farming);
		
		iv_faninside_anmiation = (ImageView) findViewById(R.id.iv_faninside_anmiation_farming);
		iv_fanoutside_anmiation = (ImageView) findViewById(R.id.iv_fanoutside_anmiation_farming);
		iv_watering_anmiation = (ImageView) findViewById(R.id.iv_watering_anmiation_farming);
		iv_suninside_anmiation = (ImageView) findViewById(R.id.iv_suninside_anmiation_farming);
		iv_sunoutside_anmiation = (ImageView) findViewById(R.id.iv_sunoutside_anmiation_farming);
		iv_skylight_anmiation = (ImageView) findViewById(R.id.iv_skylight_anmiation_farming);
		iv_nappe_anmiation = (ImageView) findViewById(R.id.iv_nappe_anmiation_farming);
		
		// Only these four animations are fetched here; the shade and skylight animations are
		// fetched after their backgrounds are set in initDeviceStatus or their setChange method.
		animation_fanoutside = (AnimationDrawable) iv_fanoutside_anmiation.getBackground();
		animation_faninside = (AnimationDrawable) iv_faninside_anmiation.getBackground();
		animation_watering = (AnimationDrawable) iv_watering_anmiation.getBackground();
		animation_nappe = (AnimationDrawable) iv_nappe_anmiation.getBackground();
		
		// Each device button toggles on its status flag, but only when checkControlModel allows
		// manual control.
		iv_faninside.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkControlModel()) {
					if (!faninsideStatus) {
						setChangeFanInside(true);
					} else {
						setChangeFanInside(false);
					}
				}
			}
		});
		iv_fanoutside.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkControlModel()) {
					if (!fanoutsideStatus) {
						setChangeFanOutside(true);
					} else {
						setChangeFanOutside(false);
					}
				}
			}
		});
		iv_sunoutside.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkControlModel()) {
					if (!sunOutsideStatus) {
						setChangeSunOutside(true);
					} else {
						setChangeSunOutside(false);
					}
				}
			}
		});
		iv_suninside.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkControlModel()) {
					if (!sunInsideStatus) {
						setChangeSunInside(true);
					} else {
						setChangeSunInside(false);
					}
				}
			}
		});
		iv_skylight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkControlModel()) {
					if (!skylightStatus) {
						setChangeSkylight(true);
					} else {
						setChangeSkylight(false);
					}
				}
			}
		});
		iv_watering.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkControlModel()) {
					if (!wateringStatus) {
						setChangeWatering(true);
					} else {
						setChangeWatering(false);
					}
				}
			}
		});

		iv_nappe.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkControlModel()) {
					if (!nappeStatus) {
						setChangeNappe(true);
					} else {
						setChangeNappe(false);
					}
				}
			}
		});

		// 智能控制
		iv_smartcontrol = (ImageView) findViewById(R.id.iv_smartControl_farming);
		iv_smartcontrol.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Smart control can be switched on only after thresholds have been saved.
				if (sensorValueSet) {
					if (isSmartControl) {
						// Cancelling stops further ticks; a tick already queued finds
						// isSmartControl false in smartControl and does nothing.
						timer_smartControl.cancel();
						iv_smartcontrol.setImageResource(R.drawable.iv_bt_close);
						isSmartControl = false;
						Toast.makeText(FarmeingActivity.this, "关闭智能控制", Toast.LENGTH_SHORT).show();
					} else {
						// 定时器：每500ms轮流检查一种设备，根据环境因子自动控制
						timer_smartControl = new Timer();
						timer_smartControl.schedule(new TimerTask() {
							@Override
							public void run() {
								// Checked again inside the task, so nothing is posted once the
								// mode is off.
								if (isSmartControl) {
									Message msg = new Message();
									msg.what = 8;
									myHan.sendMessage(msg);
								}
							}
						}, 0, 500);
						// The flag is set after scheduling with delay 0, so the first run may see
						// false and skip. The first check can then come at the next tick.
						isSmartControl = true;
						iv_smartcontrol.setImageResource(R.drawable.ib_bt_open);
						Toast.makeText(FarmeingActivity.this, "开启智能控制", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(FarmeingActivity.this, "请先设置数据临界值", Toast.LENGTH_SHORT).show();
				}
			}
		});
		iv_smartValueSetting = (ImageView) findViewById(R.id.iv_smartValueSeting_farming);
		iv_smartValueSetting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only shows the panel; the fields keep their previous text.
				ll_smartValue.setVisibility(View.VISIBLE);
			}
		});
	}
	
	// 获取启动标记并准备相应的设备配置
	private void getActivityFlag() {
		// Flag 1 uses fixed sequences and codes, and flag 2 reads them from the deviceConfig
		// preferences with defaults. Any other value leaves the sequences null and the codes 0.
		activityFlag = getIntent().getIntExtra("activityflag", 0);
		if (activityFlag ==1) {
			relay1Sequence = "2003";
			relay2Sequence = "2001";
			sun_outside = 21;
			sun_inside = 22;
			fan_outside = 23;
			fan_inside = 24;
			skylight = 11;
			watering = 12;
			nappe = 13;
		}else if (activityFlag==2) {
			sp_device = getSharedPreferences("deviceConfig", Activity.MODE_PRIVATE);
			relay1Sequence = sp_device.getString("relay1", "2004");
			relay2Sequence = sp_device.getString("relay2", "2005");
			sun_outside = sp_device.getInt("外遮阳", 11);
			sun_inside = sp_device.getInt("内遮阳", 12);
			fan_outside = sp_device.getInt("外通风", 13);
			fan_inside = sp_device.getInt("内通风", 14);
			skylight = sp_device.getInt("天窗", 21);
			watering = sp_device.getInt("喷灌", 22);
			nappe = sp_device.getInt("水帘", 23);
		}
			
	}
	// 判断设置的阈值是否都不为空
	private boolean checkSensorValueSeting(String ah_max, String ah_min, String at_max, String at_min,
			String st_max, String st_min, String sh_max, String sh_min, String co2_max, String co2_min,
			String ligth_max, String light_min) {
		// The caller already trimmed the values, so whitespace-only input also counts as empty.
		if (ah_max.equals("") || ah_min.equals("") || at_max.equals("") || at_min.equals("") || st_max.equals("")
				|| st_min.equals("") || sh_max.equals("") || sh_min.equals("") || co2_max.equals("") || co2_min
						.equals("")
				|| ligth_max.equals("") || light_min.equals("")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Maps a device code to a relay and a loop; any code outside 11–14 and 21–24 sends nothing.
	 * Example: code 23 calls setRelayLoopThreeState with relay 2's sequence and cached data.
	 */
	private void setChangeDevice(int device, boolean changeStatus) {
		switch (device) {
		case 11:
			ZigBeeAPI.setRelayLoopOneState(relay1Sequence,relay1Data, changeStatus);
			break;
		case 12:
			ZigBeeAPI.setRelayLoopTwoState(relay1Sequence,relay1Data, changeStatus);
			break;
		case 13:
			ZigBeeAPI.setRelayLoopThreeState(relay1Sequence,relay1Data, changeStatus);
			break;
		case 14:
			ZigBeeAPI.setRelayLoopFourState(relay1Sequence,relay1Data, changeStatus);
			break;
		case 21:
			ZigBeeAPI.setRelayLoopOneState(relay2Sequence,relay2Data, changeStatus);
			break;
		case 22:
			ZigBeeAPI.setRelayLoopTwoState(relay2Sequence,relay2Data, changeStatus);
			break;
		case 23:
			ZigBeeAPI.setRelayLoopThreeState(relay2Sequence,relay2Data, changeStatus);
			break;
		case 24:
			ZigBeeAPI.setRelayLoopFourState(relay2Sequence,relay2Data, changeStatus);
			break;
		}
	}
	/**
	 * Marks a device that the relay already reports as on, updating only the UI and the flag; it
	 * sends no command. Each check is a separate if, so every device whose code equals device is
	 * marked.
	 */
	private void initDeviceStatus(int device) {
		if (device == fan_outside) {
			iv_fanoutside.setImageResource(R.drawable.ib_bt_open);
			animation_fanoutside.start();
			fanoutsideStatus = true;
		}
		if (device == fan_inside) {
			iv_faninside.setImageResource(R.drawable.ib_bt_open);
			animation_faninside.start();
			faninsideStatus = true;
		}
		if (device == sun_outside) {
			iv_sunoutside.setImageResource(R.drawable.ib_bt_open);
			iv_sunoutside_anmiation.setBackgroundResource(R.drawable.outside_sun_open);
			animation_sunoutside = (AnimationDrawable) iv_sunoutside_anmiation.getBackground();
			animation_sunoutside.start();
			sunOutsideStatus = true;
		}
		if (device == sun_inside) {
			iv_suninside.setImageResource(R.drawable.ib_bt_open);
			iv_suninside_anmiation.setBackgroundResource(R.drawable.inside_sun_open);
			animation_suninside = (AnimationDrawable) iv_suninside_anmiation.getBackground();
			animation_suninside.start();
			sunInsideStatus = true;
		}
		if (device == skylight) {
			iv_skylight_anmiation.setBackgroundResource(R.drawable.skylight_open);
			animation_skylight = (AnimationDrawable) iv_skylight_anmiation.getBackground();
			animation_skylight.start();
			iv_skylight.setImageResource(R.drawable.ib_bt_open);
			skylightStatus = true;
		}
		if (device == watering) {
			animation_watering.start();
			iv_watering.setImageResource(R.drawable.ib_bt_open);
			wateringStatus = true;
		}
		if (device == nappe) {
			iv_nappe.setImageResource(R.drawable.ib_bt_open);
			animation_nappe.start();
			nappeStatus = true;
		}
	}
	/**
	 * Sends the command first, then mirrors the requested state in the image, animation and flag.
	 * The flag follows the request, not a read-back from the relay.
	 */
	private void setChangeFanOutside(boolean changeStatus) {
		if (changeStatus) {
			setChangeDevice(fan_outside, changeStatus);
			iv_fanoutside.setImageResource(R.drawable.ib_bt_open);
			animation_fanoutside.start();
		} else {
			setChangeDevice(fan_outside, changeStatus);
			animation_fanoutside.stop();
			iv_fanoutside.setImageResource(R.drawable.iv_bt_close);
		}
		fanoutsideStatus=changeStatus;
	}
	/**
	 * Fans only start or stop their one animation; stop leaves the current frame showing.
	 */
	private void setChangeFanInside(boolean changeStatus) {
		if (changeStatus) {
			setChangeDevice(fan_inside, changeStatus);
			iv_faninside.setImageResource(R.drawable.ib_bt_open);
			animation_faninside.start();
		} else {
			setChangeDevice(fan_inside, changeStatus);
			animation_faninside.stop();
			iv_faninside.setImageResource(R.drawable.iv_bt_close);
		}
		faninsideStatus = changeStatus;
	}
	/**
	 * Shades swap the background between open and close animation lists and start the new one. The
	 * drawable must be re-read after every setBackgroundResource.
	 */
	private void setChangeSunOutside(boolean changeStatus) {
		if (changeStatus) {
			setChangeDevice(sun_outside, changeStatus);
			iv_sunoutside.setImageResource(R.drawable.ib_bt_open);
	
			iv_sunoutside_anmiation.setBackgroundResource(R.drawable.outside_sun_open);
			animation_sunoutside = (AnimationDrawable) iv_sunoutside_anmiation.getBackground();
			animation_sunoutside.start();
		} else {
			setChangeDevice(sun_outside, changeStatus);
			iv_sunoutside.setImageResource(R.drawable.iv_bt_close);

			iv_sunoutside_anmiation.setBackgroundResource(R.drawable.outside_sun_close);
			animation_sunoutside = (AnimationDrawable) iv_sunoutside_anmiation.getBackground();
			animation_sunoutside.start();
		}
		sunOutsideStatus = changeStatus;
	}
	private void setChangeSunInside(boolean changeStatus) {
		if (changeStatus) {
			setChangeDevice(sun_inside, changeStatus);
			iv_suninside.setImageResource(R.drawable.ib_bt_open);
	
			iv_suninside_anmiation.setBackgroundResource(R.drawable.inside_sun_open);
			animation_suninside = (AnimationDrawable) iv_suninside_anmiation.getBackground();
			animation_suninside.start();
		} else if (changeStatus == false) {
			setChangeDevice(sun_inside, changeStatus);
			iv_suninside.setImageResource(R.drawable.iv_bt_close);

			iv_suninside_anmiation.setBackgroundResource(R.drawable.inside_sun_close);
			animation_suninside = (AnimationDrawable) iv_suninside_anmiation.getBackground();
			animation_suninside.start();
		}
		sunInsideStatus = changeStatus;
	}
	/**
	 * Uses the same open/close background swap as the shades.
	 */
	private void setChangeSkylight(boolean changeStatus) {
		if (changeStatus) {
			setChangeDevice(skylight, changeStatus);
			iv_skylight.setImageResource(R.drawable.ib_bt_open);

			iv_skylight_anmiation.setBackgroundResource(R.drawable.skylight_open);
			animation_skylight = (AnimationDrawable) iv_skylight_anmiation.getBackground();
			animation_skylight.start();
		} else if (changeStatus == false) {
			setChangeDevice(skylight, changeStatus);
			iv_skylight.setImageResource(R.drawable.iv_bt_close);

			iv_skylight_anmiation.setBackgroundResource(R.drawable.skylight_close);
			animation_skylight = (AnimationDrawable) iv_skylight_anmiation.getBackground();
			animation_skylight.start();
		}
		skylightStatus = changeStatus;
	}

	/**
	 * Rewinds to frame 0 before stopping, so the off state shows the first frame rather than
	 * wherever the loop was.
	 */
	private void setChangeWatering(boolean changeStatus) {
		if (changeStatus) {
			setChangeDevice(watering, changeStatus);
			animation_watering.start();
			iv_watering.setImageResource(R.drawable.ib_bt_open);
		} else if (changeStatus == false) {
			setChangeDevice(watering, changeStatus);
			animation_watering.selectDrawable(0);
			animation_watering.stop();
			iv_watering.setImageResource(R.drawable.iv_bt_close);
		}
		wateringStatus = changeStatus;
	}
	/**
	 * Uses the same rewind-then-stop as watering.
	 */
	private void setChangeNappe(boolean changeStatus) {
		if (changeStatus) {
			setChangeDevice(nappe, changeStatus);
			iv_nappe.setImageResource(R.drawable.ib_bt_open);
			animation_nappe.start();
		} else if (changeStatus == false) {
			setChangeDevice(nappe, changeStatus);
			animation_nappe.selectDrawable(0);
			animation_nappe.stop();
			iv_nappe.setImageResource(R.drawable.iv_bt_close);
		}
		nappeStatus = changeStatus;
	}
		
	// 获取继电器状态-->初始化设备的状态
	private void checkRelayLoopStatus(int relay,String data) {
		String relayLoop1 = data.substring(0, 2);
		String relayLoop2 = data.substring(2, 4);
		String relayLoop3 = data.substring(4, 6);
		String relayLoop4 = data.substring(6, 8);
		switch (relay) {
		case 1:
				if (checkLoopState(relayLoop1)) {
					initDeviceStatus(11);
				}
				if (checkLoopState(relayLoop2)) {
					initDeviceStatus(12);
				}
				if (checkLoopState(relayLoop3)) {
					initDeviceStatus(13);
				}
				if (checkLoopState(relayLoop4)) {
					initDeviceStatus(14);
				}
			break;
		case 2:
				if (checkLoopState(relayLoop1)) {
					initDeviceStatus(21);
				}
				if (checkLoopState(relayLoop2)) {
					initDeviceStatus(22);
				}
				if (checkLoopState(relayLoop3)) {
					initDeviceStatus(23);
				}
				if (checkLoopState(relayLoop4)) {
					initDeviceStatus(24);
				}
			break;
		}
	}
	
	// 判断继电器回路状态
	private boolean checkLoopState(String state) {
		// Only the exact text 01 counts as on; any other value is treated as off.
		if (state.equals(DeviceEvent.RELAY_OPEN)) {
			return true;
		} else {
			return false;
		}
	}
	
	//是否是手动控制
	private boolean checkControlModel() {
		System.out.println("relay1_status：" + relay1_status + "；relay2_status：" + relay2_status);
		// Both relays must have reported first, so the cached relay data exists before any manual
		// command is sent.
		if (relay1_status && relay2_status) {
			//如果为智能控制模式，手动控制无效，通知手动控制按钮无效 true-->智能模式，false-->手动模式；
			if (!isSmartControl) {
				return true;
			} else {
				Toast.makeText(this, "当前为智能控制模式！", Toast.LENGTH_SHORT).show();
				return false;
			}
		}else {
			Toast.makeText(this, "正在加载继电器数据...", Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/**
	 * Each case keeps one reading inside a band. Outside the band it switches the paired device,
	 * and inside the band it changes nothing; the status check avoids resending a state already in
	 * effect. Example with AH 20–50: AH 15 turns the nappe on, 30 changes nothing, 55 turns it
	 * off.
	 */
	private void smartControl(int device) {
		// Both relays must have reported, so the cached relay data exists before a command is sent.
		if (isSmartControl && relay1_status && relay2_status) { // 自动控制
			// Pairing: 1 is air humidity to nappe, 2 air temperature to skylight, 3 soil humidity
			// to watering, 4 soil temperature to the inside fan, 5 CO2 to the outside fan, and 6
			// and 7 light to the outside and inside shades.
			switch (device) {
			case 1:
				if (AH < AH_MIN) {
					if (!nappeStatus) {
						setChangeNappe(true);
					} 
				} else if (AH > AH_MAX){
					if (nappeStatus) {
						setChangeNappe(false);
					}
				}
				break;
			case 2:
				if (AT > AT_MAX) {
					if (!skylightStatus) {
						setChangeSkylight(true);
					} 
				} else if(AT < AT_MIN){
					if (skylightStatus) {
						setChangeSkylight(false);
					}
				}
				break;
			case 3:
				if (SH < SH_MIN) {
					if (!wateringStatus) {
						setChangeWatering(true);
					}
				} else if (SH > SH_MAX){
					if (wateringStatus) {
						setChangeWatering(false);
					}
				}
				break;
			case 4:
				if (ST > ST_MAX) {
					if (!faninsideStatus) {
						setChangeFanInside(true);
					}
				} else if (ST < ST_MIN){ 
					if (faninsideStatus) {
						setChangeFanInside(false);
					}
				}
				break;
			case 5:
				if (CO2 > CO2_MAX) {
					if (!fanoutsideStatus) {
						setChangeFanOutside(true);
					}
				} else if (CO2 < CO2_MIN){
					if (fanoutsideStatus) {
						setChangeFanOutside(false);
					}
				}
				break;
			// Cases 6 and 7 use the same light band, so the two shades switch on consecutive
			// ticks, 500 ms apart.
			case 6:
				if (LIGHT < LIGHT_MIN) {
					if (!sunOutsideStatus) {
						setChangeSunOutside(true);
					}
				} else if (LIGHT > LIGHT_MAX) {
					if (sunOutsideStatus) {
						setChangeSunOutside(false);
					}
				}
				break;
			case 7:
				if (LIGHT < LIGHT_MIN) {
					if (!sunInsideStatus) {
						setChangeSunInside(true);
					}
				} else if (LIGHT > LIGHT_MAX) {
					if (sunInsideStatus) {
						setChangeSunInside(false);
					}
				}
				break;
			}
		}

	}
	
	// 定时请求所有设备数据
	private void getNewsData() {
		// Starts five seconds after onCreate and repeats every five seconds on the timer's own
		// thread; replies come back through the listeners registered in getData.
		timer_newsData = new Timer();
		timer_newsData.schedule(new TimerTask() {
			@Override
			public void run() {
				ZigBeeAPI.getAllDevice();
			}
		}, 5000, 5000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A screen destroyed without the double back press stops its timers here.
		timer_newsData.cancel();
		if (timer_smartControl != null) {
			timer_smartControl.cancel();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown is never called for any key; back presses go to exitBy2Click.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		return false;
	}

	/**
	 * Static, so all instances share it. The first back press sets it, and a timer thread clears
	 * it 2000 ms later.
	 */
	private static Boolean isExit = false;

	private void exitBy2Click() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(this,"再按一次退出程序", Toast.LENGTH_SHORT).show();
			// After two seconds without a second press, the next back press starts over.
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			// A second press within the window closes the gateway link, stops both timers,
			// finishes the activity and ends the process with System.exit(0).
			ZigBeeAPI.closeLink();
			timer_newsData.cancel();
			// timer_smartControl stays null until smart control has been switched on once.
			if (timer_smartControl != null) {
				timer_smartControl.cancel();
			}
			finish();
			System.exit(0);
		}
	}
}
