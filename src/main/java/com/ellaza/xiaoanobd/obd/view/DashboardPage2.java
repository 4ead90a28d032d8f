/*
 * Shows a live OBD dashboard with speed, RPM, fuel use, trip length, time and cost, coolant
 * temperature, voltage and the last diagnosis, using needle animations and alarm dialogs. initView
 * inflates a landscape or portrait layout into the page's container. initData then copies the
 * RealTimeData held in mdata onto whichever views that layout contains. New data arrives through
 * dataUpdateCallback, which stores it in mdata and posts a message so mHandler runs initData on
 * its own thread; finished diagnoses and rotations also go through mHandler. initView must run
 * before initData, and it runs again on restart and on each configuration change, replacing the
 * view references.
 */
package com.ellaza.xiaoanobd.obd.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.obd.Checker;
import com.ellaza.obd.CheckerMessage;
import com.ellaza.obd.CheckerResult;
import com.ellaza.obd.Manager;
import com.ellaza.obd.RealTimeData;
import com.ellaza.obd.SingleTripInfo;
import com.ellaza.xiaoanobd.R;
import com.ellaza.xiaoanobd.obd.BasePage;
import com.ellaza.xiaoanobd.obd.adapter.CheckerAdapter;
import com.ellaza.xiaoanobd.obd.bean.RealTimeDataBean;
import com.ellaza.xiaoanobd.obd.constant.OBDConstant;
import com.ellaza.xiaoanobd.obd.framework.model.ActivityInterface;
import com.ellaza.xiaoanobd.obd.framework.model.MAnimation;
import com.ellaza.xiaoanobd.obd.framework.model.OBDBusiness;
import com.ellaza.xiaoanobd.obd.util.DecFormatUtil;
import com.ellaza.xiaoanobd.obd.util.TimeFormatUtil;
import com.ellaza.xiaoanobd.obd.widget.ClipProgress;
import com.ellaza.xiaoanobd.obd.widget.TextViewFontLcdEx;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 仪表盘页面
 */
public class DashboardPage2 extends BasePage implements View.OnTouchListener, GestureDetector.OnGestureListener,
		View.OnClickListener {
	/**
	 * Snapshot of the checker result taken in initCheckerState. CheckerResult and the detail
	 * dialog read this field rather than the checker, so they show whatever the last snapshot
	 * held.
	 */
	CheckerResult Result;
	LinearLayout layout_v_dashboard, layout_h_dashboard;
	/**
	 * 行程开始/停止-实时切换
	 */
	private Button bt_stop;

	private ImageView iv_temperature_icon;
	/**
	 * 水温
	 */
	private TextView tv_engineCoolantTemperature;
	private ImageView iv_voltage_icon;
	/**
	 * 电压
	 */
	private TextView tv_voltage;
	/**
	 * 行程线
	 */
	private LinearLayout line_all;
	/**
	 * 诊断结果
	 */
	private TextView tv_check_result;
	/**
	 * 瞬时油耗
	 */
	private TextViewFontLcdEx tv_shunshi_consumption;
	/**
	 * 行程时间
	 */
	private TextViewFontLcdEx tv_time;
	private TextView tv_time_v;

	/**
	 * 是否第一次进入仪表盘引导页
	 */
	private SharedPreferences sp;
	private Boolean isFirstDashboard;
	/**
	 * 引导页
	 */
	private RelativeLayout rela_all, rela_pro_all;
	/**
	 * 实时数据刷新消息
	 */
	public static final int HANDLER_DATA1 = 5;
	private int mFromViewFlag = 1;
	/**
	 * 发动机转速
	 */
	private TextViewFontLcdEx tve_rpm;
	/**
	 * 消耗
	 */
	private int[] mCost = new int[4];
	private int[] mVCost = new int[4];
	/**
	 * 行程长度
	 */
	private TextViewFontLcdEx tv_tripLength;
	private TextView tv_tripLength_v;
	/**
	 * 诊断
	 */
	private LinearLayout line_checker;
	/**
	 * adapter对象
	 */
	private CheckerAdapter mAdapter;
	/**
	 * 行程花费
	 */
	private TextView tve_cost;
	/**
	 * 行程花费（横屏）
	 */
	private TextViewFontLcdEx tv_cost5;
	private TextViewFontLcdEx tv_cost4;
	private TextViewFontLcdEx tv_cost3;
	private TextViewFontLcdEx tv_cost2;
	/**
	 * 行程花费（竖屏）
	 */
	private TextViewFontLcdEx tve_v_cost1;
	private ImageView iv_physical_icon;
	/**
	 * 底部菜单
	 */
	private RadioGroup rg_buttom;
	private Button bt_iknow;
	/**
	 * 速度
	 */
	private TextViewFontLcdEx tve_speed;
	/**
	 * 大指针
	 */
	private ImageView dazhen;
	/**
	 * 小指针
	 */
	private ImageView xiaozhen;
	/**
	 *上一次横屏指针角度 
	 */
	private float preSpeedRotation = 0, rmp1Rotation = 0;
	/**
	 * 小仪表盘
	 */
	ClipProgress sw = null;
	private ProgressBar pb_consumption;
	/**
	 * Holds the latest RealTimeData. The constructor, onRestart and dataUpdateCallback write it;
	 * initData and the alarm dialogs read it. Because the dialogs read it when tapped, they show
	 * the value current at that moment.
	 */
	private RealTimeDataBean mdata = new RealTimeDataBean();
	private TextView tv_unit;
	private LinearLayout line_voltage;
	private LinearLayout line_temperature;
	//上下文
	private Context comtext;
	//点击监听控件的方式：点击，长按 ，双击 
	private GestureDetector mGestureDetector;
	protected ActivityInterface mAif;
	/**
	 * Container whose children initView removes and replaces; every view lookup on this page goes
	 * through it.
	 */
	private View mView;

	/**
	 * Message codes: 0, posted on a landscape rotation, refreshes and then parks the large needle
	 * at -120°. 2, posted 12 s after a diagnosis finishes, shows and speaks the result.
	 * HANDLER_DATA1 refreshes from mdata. Built without a Looper argument, the handler runs on the
	 * thread that constructed the page.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				initData();
				ObjectAnimator.ofFloat(dazhen, "rotation", -120).start();
				break;
			case 2:
				CheckerResult(0);
				break;
			case HANDLER_DATA1:
				initData();
				break;
			}
		};
	};

	/**
	 * Only passes its arguments to BasePage; unlike the four-argument form it inflates no layout,
	 * creates no gesture detector and loads no data.
	 */
	public DashboardPage2(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
	}

	public DashboardPage2(Context context, View view, ActivityInterface aif, PageOrientationType pageOrientation) {
		super(context, view, aif, pageOrientation);
		mView = view;
		comtext = context;
		mAif = aif;
		mGestureDetector = new GestureDetector(mContext, this);
		// Seeds mdata with Manager's current data so the first draw shows real values before any
		// callback arrives.
		mdata.setmRealTimeData(Manager.getInstance().getRealTimeData());
		// initView must come first, because initData writes into the views it looks up.
		initView(mContext.getResources().getConfiguration().orientation);
		initData();
		alarm(3000);
	}

	/**
	 * 初始化控件方法
	 */
	private void initView(int orientation) {
		LayoutInflater lif = LayoutInflater.from(mContext);
		// The two orientations inflate different layouts, so views missing from the chosen layout
		// come back null from findViewById; this is why most later uses check for null. Only the
		// landscape branch wires line_all to the gesture detector.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
			((ViewGroup) mView).removeAllViews();
			((ViewGroup) mView).addView(lif.inflate(R.layout.layout_h_dashboard2, null));
			bt_stop = (Button) mView.findViewById(R.id.bt_stop);
			line_all = (LinearLayout) mView.findViewById(R.id.line_all);
			if (line_all != null) {
				line_all.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// 传递事件到手势识别器
						mGestureDetector.onTouchEvent(event);
						// Returning true claims the touch stream, so the detector also receives
						// the move and up events it needs to recognise a fling.
						return true;
					}
				});
			}
			bt_stop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 停止行程
					isStoptrip();
				}
			});
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
			((ViewGroup) mView).removeAllViews();
			((ViewGroup) mView).addView(lif.inflate(R.layout.layout_v_dashboard2, null));
			bt_stop = (Button) mView.findViewById(R.id.bt_stop);
			bt_stop.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//停止行程
					isStoptrip();
				}
			});
		}
		// If the new layout has no arcview, sw keeps the reference it had before.
		if (mView.findViewById(R.id.arcview) != null) {
			sw = (ClipProgress) mView.findViewById(R.id.arcview);
		}
		// 行程长度
		tv_tripLength = (TextViewFontLcdEx) mView.findViewById(R.id.tv_tripLength);
		tv_tripLength_v = (TextView) mView.findViewById(R.id.tv_tripLength_v);
		// 行程耗时
		tv_time = (TextViewFontLcdEx) mView.findViewById(R.id.tv_time);
		tv_time_v = (TextView) mView.findViewById(R.id.tv_time_v);
		// 速度
		tve_speed = (TextViewFontLcdEx) mView.findViewById(R.id.tve_speed);
		// 瞬时油耗
		tv_shunshi_consumption = (TextViewFontLcdEx) mView.findViewById(R.id.tv_shunshi_consumption);
		// 水温
		tv_engineCoolantTemperature = (TextView) mView.findViewById(R.id.tv_engineCoolantTemperature);
		// 电压
		tv_voltage = (TextView) mView.findViewById(R.id.tv_voltage);
		tve_rpm = (TextViewFontLcdEx) mView.findViewById(R.id.tve_rpm);
		// 大指针
		dazhen = (ImageView) mView.findViewById(R.id.dazhen);
		// 小指针
		xiaozhen = (ImageView) mView.findViewById(R.id.xiaozhen);
		// 横屏-消耗
		tv_cost2 = (TextViewFontLcdEx) mView.findViewById(R.id.tv_cost2);
		tv_cost3 = (TextViewFontLcdEx) mView.findViewById(R.id.tv_cost3);
		tv_cost4 = (TextViewFontLcdEx) mView.findViewById(R.id.tv_cost4);
		tv_cost5 = (TextViewFontLcdEx) mView.findViewById(R.id.tv_cost5);
		iv_temperature_icon = (ImageView) mView.findViewById(R.id.iv_temperature_icon);
		iv_voltage_icon = (ImageView) mView.findViewById(R.id.iv_voltage_icon);
		line_voltage = (LinearLayout) mView.findViewById(R.id.line_voltage);
		line_temperature = (LinearLayout) mView.findViewById(R.id.line_temperature);
		// 油耗进度表
		pb_consumption = (ProgressBar) mView.findViewById(R.id.pb_consumption);
		iv_physical_icon = (ImageView) mView.findViewById(R.id.iv_physical_icon);
		// 诊断结果
		tv_check_result = (TextView) mView.findViewById(R.id.tv_check_result);
		// 诊断线
		line_checker = (LinearLayout) mView.findViewById(R.id.line_checker);
		// 底部菜单
		rg_buttom = (RadioGroup) mView.findViewById(R.id.rg_buttom);
		tv_unit = (TextView) mView.findViewById(R.id.tv_unit);
		bt_iknow = (Button) mView.findViewById(R.id.bt_iknow);
		rela_all = (RelativeLayout) mView.findViewById(R.id.rela_all);
		rela_pro_all = (RelativeLayout) mView.findViewById(R.id.rela_pro_all);
		tve_v_cost1 = (TextViewFontLcdEx) mView.findViewById(R.id.tve_v_cost1);
		if (bt_iknow != null) {// 引导页
			bt_iknow.setOnClickListener(this);
		}
		if (rela_all != null) {
			// The flag is written false right after it is read, so the guide overlay appears only
			// on the first inflation ever, even if bt_iknow is never pressed. Later initView
			// calls, on restart or rotation, hide it.
			sp = mContext.getSharedPreferences("isFirstDashboard", Context.MODE_PRIVATE);
			//第一次为true
			isFirstDashboard = sp.getBoolean("isFirstDashboard", true);
			if (isFirstDashboard) {
				if (isFirstDashboard != null) {
					//第一次进入显示
					rela_all.setVisibility(View.VISIBLE);
				}
			} else {
				//不显示
				rela_all.setVisibility(View.GONE);
			}
			SharedPreferences.Editor edit = sp.edit();
			//保存状态，下次不再显示
			edit.putBoolean("isFirstDashboard", false);
			edit.commit();
		}
		if (rg_buttom != null) {
			rg_buttom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// iv_icon1 is this page and does nothing. iv_icon2 opens the HUD page at
					// position 47, and iv_icon3 opens the detail list at 49.
					switch (checkedId) {
					case R.id.iv_icon1:
						break;
					case R.id.iv_icon2:
						goHUDPage();
						break;
					case R.id.iv_icon3:
						goDetailedList();
						break;
					default:
						break;
					}
				}
			});
		}
		// Parks the large needle at -120°, the angle initData computes for speed 0.
		ObjectAnimator.ofFloat(dazhen, "rotation", -120).start();
		rela_pro_all = (RelativeLayout) mView.findViewById(R.id.rela_pro_all);
		if (rela_pro_all != null) {
			// rela_pro_all forwards touches to the same detector, so a leftward fling here also
			// opens the HUD page.
			rela_pro_all.setOnTouchListener(this);
		}
	}

	/**
	 * Copies every value in mdata onto the current layout's views and does nothing while mdata
	 * holds no data. It runs on each data message, so alarms and the diagnosis state are
	 * re-checked on every refresh.
	 */
	public void initData() {
		float speedAngle = -120, rmp = 0;
		if (mdata.getmRealTimeData() != null) {
			ObjectAnimator.ofFloat(dazhen, "rotation", -120).start();
			FormatSpeed(mdata.getmRealTimeData().speed);
			tve_rpm.setVisibility(View.VISIBLE);
			tve_rpm.setText(Math.min(mdata.getmRealTimeData().rpm, OBDConstant.MAX_RPM) + " ");
			FormatdriveConsumption(mdata.getmRealTimeData().speed, mdata.getmRealTimeData().gasConsum,
					mdata.getmRealTimeData().gasConsumInLPerHour);
			if (tv_tripLength_v != null) {
				// 行程长度
				if (mdata.getmRealTimeData().tripLength / 1000 < 100) {
					tv_tripLength_v.setText(DecFormatUtil.format2dot1(mdata.getmRealTimeData().tripLength / 1000.0f));
				} else {
					tv_tripLength_v.setText(mdata.getmRealTimeData().tripLength / 1000 + "");
				}
			}
			// Both cost writers run, and each one writes only to views its layout has: the four
			// landscape digits or the single portrait field.
			FormatdriveCost(mdata.getmRealTimeData().driveCost);
			FormatdriveVCost(mdata.getmRealTimeData().driveCost);

			if (tv_tripLength != null) {
				// 行程长度
				if (mdata.getmRealTimeData().tripLength / 1000 < 100) {
					tv_tripLength.setText(DecFormatUtil.format2dot1(mdata.getmRealTimeData().tripLength / 1000.0f) + " ");
				} else {
					tv_tripLength.setText(mdata.getmRealTimeData().tripLength / 1000 + " ");
				}

			}
			// 行程耗时
			if (tv_time != null) {
				tv_time.setText(TimeFormatUtil.formatHHmm(mdata.getmRealTimeData().tripTime) + " ");
			}
			if (tv_time_v != null) {
				tv_time_v.setText(TimeFormatUtil.formatHHmm(mdata.getmRealTimeData().tripTime) + " ");
			}
			// 水温
			if (Manager.getInstance().alarmTypeIsEnabled(Manager.AlarmType.temperature)) {
				if (iv_temperature_icon != null) {
					if (tv_engineCoolantTemperature != null) {
						if (mdata.getmRealTimeData().engineCoolantTemperature > Manager.getInstance().getUserOptions().alarmTemperature) {
							iv_temperature_icon.setBackgroundResource(R.drawable.temperature_icon1);
							tv_engineCoolantTemperature.setTextColor(comtext.getResources().getColor(R.color.abnormal));
							// 水温异常弹框
							line_temperature.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The dialog reads mdata when tapped, so it shows the
									// temperature at that moment rather than when the listener was
									// attached.
									final Dialog mDialog = new Dialog(comtext, R.style.Dialog);
									// 加载布局
									mDialog.setContentView(R.layout.layout_newtemperature);
									// 触屏其它区域不可消失
									mDialog.setCanceledOnTouchOutside(false);
									// 设置数据
									String txt = mContext.getResources().getString(R.string.txt_str_water_temperature);
									TextView temperature = (TextView) mDialog.findViewById(R.id.tv_temperature);
									temperature
											.setText(txt + mdata.getmRealTimeData().engineCoolantTemperature + "℃");
									// 初始化关闭按钮
									final RelativeLayout close = (RelativeLayout) mDialog.findViewById(R.id.rela_close);
									final TextView number = (TextView) mDialog.findViewById(R.id.tv_num);
									number.setVisibility(View.GONE);
									// 添加按钮监听
									close.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// 消失弹框
											mDialog.dismiss();
										}
									});
									mDialog.show();
								}
							});
						} else {
							line_temperature.setClickable(false);
							iv_temperature_icon.setBackgroundResource(R.drawable.temperature_icon2);
							tv_engineCoolantTemperature.setTextColor(comtext.getResources().getColor(R.color.normal));
						}
					}
				}
			}
			if (tv_engineCoolantTemperature != null) {
				tv_engineCoolantTemperature.setText(mdata.getmRealTimeData().engineCoolantTemperature + "°");
			}
			// 获取上面一次诊断的结果
			initCheckerState();
			// 电压
			if (Manager.getInstance().alarmTypeIsEnabled(Manager.AlarmType.voltage)) {
				if (iv_voltage_icon != null) {
					if (tv_voltage != null) {
						// Voltage is abnormal only when strictly outside alarmVoltageRange, so
						// readings equal to lower or upper count as normal.
						if (mdata.getmRealTimeData().voltage > Manager.getInstance().getUserOptions().alarmVoltageRange.upper
								|| mdata.getmRealTimeData().voltage < Manager.getInstance().getUserOptions().alarmVoltageRange.lower) {
							iv_voltage_icon.setBackgroundResource(R.drawable.voltage_icon2);
							tv_voltage.setTextColor(comtext.getResources().getColor(R.color.abnormal));
							//电压异常弹框
							line_voltage.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									final Dialog mDialog = new Dialog(comtext, R.style.Dialog);
									// 加载布局
									mDialog.setContentView(R.layout.layout_newvoltage);
									// 触屏其它区域不可消失
									mDialog.setCanceledOnTouchOutside(false);
									// 设置数据
									String txt = mContext.getResources().getString(R.string.txt_str_voltage);
									TextView voltage = (TextView) mDialog.findViewById(R.id.tv_voltage);
									voltage.setText(txt + mdata.getmRealTimeData().voltage + "V");
									TextView tv_content = (TextView) mDialog.findViewById(R.id.tv_content);
									// Below 10 V the advice is txt_str_charge_battery, and above
									// 15 V it is txt_str_check_repair. Readings from 10 to 15 V
									// keep the layout's default text in tv_content.
									if (mdata.getmRealTimeData().voltage < 10) {
										tv_content.setText(mContext.getResources().getString(
												R.string.txt_str_charge_battery));
									} else if (mdata.getmRealTimeData().voltage > 15) {
										tv_content.setText(mContext.getResources().getString(
												R.string.txt_str_check_repair));
									}
									// 初始化关闭按钮
									final RelativeLayout close = (RelativeLayout) mDialog.findViewById(R.id.rela_close);
									final TextView number = (TextView) mDialog.findViewById(R.id.tv_num);
									number.setVisibility(View.GONE);
									// 添加按钮监听
									close.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// 消失弹框
											mDialog.dismiss();
										}
									});
									mDialog.show();
								}
							});

						} else {
							line_voltage.setClickable(false);
							iv_voltage_icon.setBackgroundResource(R.drawable.voltage_icon1);
							tv_voltage.setTextColor(comtext.getResources().getColor(R.color.normal));
						}
					}
				}
			}
			if (tv_voltage != null) {
				tv_voltage.setText(DecFormatUtil.format2dot1(mdata.getmRealTimeData().voltage) + "V");
			}
			// 刻度计算
			float speed = mdata.getmRealTimeData().speed;
			// All branches give speed − 120 degrees, and speed 120 gives 0 either way. For
			// example, speed 0 gives -120°, 60 gives -60° and 200 gives 80°. The angle has no
			// upper clamp.
			if (speed > 120) {
				speedAngle = (speed - 120) * 1;
			} else if (speed < 120) {
				speedAngle = (speed - 120) * 1;
			} else if (speed != 0) {
				speedAngle = 0;
			}
			// Animates from the stored previous angle, then saves the new one, so the next update
			// sweeps from here instead of jumping.
			ObjectAnimator.ofFloat(dazhen, "rotation", preSpeedRotation, speedAngle).start();
			preSpeedRotation = speedAngle;
			float rpm1 = mdata.getmRealTimeData().rpm;
			// Below 8000 the angle is 0.015° per rpm (4000 rpm → 60°); from 8000 up it stays at
			// 120°.
			if (rpm1 >= OBDConstant.MAX_RPM) {
				rmp = 120;
			} else if (rpm1 < OBDConstant.MAX_RPM) {
				rmp = 0.015f * rpm1;
			}
			// rmp1Rotation plays the same role for the small needle that preSpeedRotation plays
			// for the large one.
			ObjectAnimator.ofFloat(xiaozhen, "rotation", rmp1Rotation, rmp).start();
			rmp1Rotation = rmp;
			// 行程花费
			if (tve_cost != null) {
				if (mdata.getmRealTimeData().driveCost < 100) {
					tve_cost.setText("" + DecFormatUtil.format2dot1(mdata.getmRealTimeData().driveCost));
				} else {
					tve_cost.setText("" + (int) mdata.getmRealTimeData().driveCost);
				}

			}
		}
	}

	/**
	 * 返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key routed here opens the stop-trip confirmation and returns true, so the key is
		// consumed and never leaves the page directly.
		isStoptrip();
		return true;
	}

	/** 
	 *设置当前状态信息
	 */
	@Override
	public int getMyViewPosition() {
		// Position 4 identifies this page to ActivityInterface and is the source position in every
		// page jump made from here.
		return 4;
	}

	/** 
	 * 初始化时调用
	 */
	@Override
	public void onAttachedToWindow(int fromViewFlag, int fromAction) {
		mFromViewFlag = fromViewFlag;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the checker listener and all pending handler messages stops a delayed result
		// (message 2) or data refresh from touching this page after destruction.
		Checker.getInstance().setListener(null, null);
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onRestart(int fromViewFlag) {
		mdata.setmRealTimeData(Manager.getInstance().getRealTimeData());
		mFromViewFlag = fromViewFlag;
		// Re-inflates for the orientation current now, then redraws from the freshly fetched data.
		initView(mContext.getResources().getConfiguration().orientation);
		// 重新加载本地的数据
		initData();
		//驾驶数据
		if (rg_buttom != null) {
			// Checking iv_icon1 resets the bottom menu; its listener does nothing for that id, so
			// no navigation follows.
			rg_buttom.check(R.id.iv_icon1);
		}
	}

	/**
	 * 当前数据
	 */
	@Override
	public void dataUpdateCallback(RealTimeData data) {
		// mdata is set before the message is sent, so initData reads the new data when mHandler
		// handles it on its own thread, not the caller's.
		Message msg = new Message();
		msg.what = HANDLER_DATA1;
		mdata.setmRealTimeData(data);
		mHandler.sendMessage(msg);
	}

	/**
	 * 消耗-数值
	 */
	public void FormatdriveCost(float costValue) {
		// Splits the cost's tenths into four digits. For example, 12.5 gives 125 and mCost
		// {5,2,1,0}, shown through tv_cost2..tv_cost5 as 0,1,2,5. Only the lowest four digits
		// survive, so 1234.5 shows 2,3,4,5, and the int cast truncates rather than rounds.
		int zhengshu = (int) ((costValue * 10));
		mCost = new int[4];
		mCost[0] = zhengshu % 10;
		mCost[1] = zhengshu / 10 % 10;
		mCost[2] = (zhengshu / 100 % 10);
		mCost[3] = zhengshu / 1000 % 10;
		// The digits are written only when all four landscape digit views exist.
		if (tv_cost2 != null) {
			if (tv_cost3 != null) {
				if (tv_cost4 != null) {
					if (tv_cost5 != null) {
						tv_cost2.setText(mCost[3] + "");
						tv_cost3.setText(mCost[2] + "");
						tv_cost4.setText(mCost[1] + "");
						tv_cost5.setText(mCost[0] + "");
					}
				}
			}
		}
	}

	/**
	 * 消耗
	 */
	public void FormatdriveVCost(float costValue) {
		if (tve_v_cost1 != null) {
			tve_v_cost1.setTextFormat00dot0(costValue);
		}
	}

	/**
	 * 油耗
	 */
	public void FormatdriveConsumption(float speed, float gasConsum, float gasConsumInLPerHour) {
		// Below speed 10 the vehicle counts as standing, so hourly use in L/H is shown; otherwise
		// per-distance use in L/100km is shown. The text is capped at MAX_GASCONSUM, but the bars
		// take the raw parameter. sw gets the integer part doubled because the cast binds before
		// *2, e.g. 3.7 gives 3 and then 6.
		if (speed < 10) {// 静置
			tv_shunshi_consumption.setTextFormat00dot0(Math.min(mdata.getmRealTimeData().gasConsumInLPerHour, OBDConstant.MAX_GASCONSUM));
			String oilwear = mContext.getResources().getString(R.string.txt_str_oil_wear);
			tv_unit.setText("         " + oilwear + "   L/H");
			if (pb_consumption != null) {
				pb_consumption.setProgress((int) gasConsumInLPerHour);
			}
			if (sw != null) {
				sw.setProgress((int) gasConsumInLPerHour * 2);
			}
		} else {// 行驶
			tv_shunshi_consumption.setTextFormat00dot0(Math.min(mdata.getmRealTimeData().gasConsum, OBDConstant.MAX_GASCONSUM));
			String oilwear = mContext.getResources().getString(R.string.txt_str_oil_wear);
			tv_unit.setText(oilwear + "   L/100km");
			if (pb_consumption != null) {
				pb_consumption.setProgress((int) gasConsum);
			}
			if (sw != null) {
				sw.setProgress((int) gasConsum * 2);
			}
		}
	}

	/*** 速度*/
	public void FormatSpeed(int numb) {
		// numb is not read; the shown value comes from mdata, capped at MAX_SPEED.
		tve_speed.setVisibility(View.VISIBLE);
		tve_speed.setTextFormat000(Math.min(mdata.getmRealTimeData().speed, OBDConstant.MAX_SPEED));

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true keeps later events coming so flings are detected, even though onDown
		// returns false.
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * 详细信息界面
	 */
	private void goDetailedList() {
		// Switches Manager to detail mode before navigating. If page 49 already exists the page
		// jumps back to it; otherwise it is created, both with the push-left animation.
		OBDBusiness.getInstance().setMode(Manager.Mode.detail);
		if (mAif.getPageObjByPos(49) != null) {
			mAif.showJumpPrevious(getMyViewPosition(), 49, MAnimation.push_left_in, MAnimation.push_left_out);
		} else {
			mAif.showPage(getMyViewPosition(), 49, -1, null, -1, MAnimation.push_left_in, MAnimation.push_left_out);
		}
	}

	/**
	 * 进入HUD界面
	 */
	private void goHUDPage() {
		// Same pattern as goDetailedList, but with standard mode and page 47.
		OBDBusiness.getInstance().setMode(Manager.Mode.standard);
		if (mAif.getPageObjByPos(47) != null) {
			mAif.showJumpPrevious(getMyViewPosition(), 47, MAnimation.push_left_in, MAnimation.push_left_out);
		} else {
			mAif.showPage(getMyViewPosition(), 47, -1, null, -1, MAnimation.push_left_in, MAnimation.push_left_out);
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Only a leftward fling, where the end x is smaller than the start x, opens the HUD page.
		// A rightward or zero-distance fling is consumed without action, and missing events return
		// false.
		if (e1 != null && e2 != null) {
			float distanceX = e2.getX() - e1.getX();
			if (distanceX > 0) {

			} else if (distanceX < 0) {
				goHUDPage();
			}
		} else {
			return false;
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.e("zc", "AppAboutPage onConfigurationChanged");
		// Any exception while re-inflating or refreshing is caught and printed, leaving the page
		// as it stood at the failure.
		try {
			int orientation = mContext.getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (mAif != null) {
					// The queued message 0 runs after the initView and initData below, so it
					// refreshes once more on the new layout and leaves the large needle at -120°
					// until the next data message.
					mHandler.sendEmptyMessage(0);
				}
				Log.e("zc", "AppAboutPage onConfigurationChanged ORIENTATION_LANDSCAPE");
			} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (mAif != null) {
					Log.e("zc", "AppAboutPage onConfigurationChanged ORIENTATION_PORTRAIT");
				}
			}
			initView(orientation);
			initData();
			Log.i("zc", "initView(orientation)");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void tripEnd(SingleTripInfo tripInfo) {
		super.tripEnd(tripInfo);
	}

	//诊断结果
	public void initCheckerState() {
		// While a diagnosis runs, shows txt_str_check and registers a listener. On EVENT_FINISHED
		// the listener posts message 2 with a 12 s delay, and CheckerResult(0) then shows and
		// speaks the result. Otherwise CheckerResult(1) shows the snapshot silently.
		Result = Checker.getInstance().getResult();
		if (Checker.getInstance().getResult().running == true) {
			String check = mContext.getResources().getString(R.string.txt_str_check);
			//正在诊断中
			tv_check_result.setText(check);
			Checker.getInstance().setListener(new Checker.Listener() {
				@Override
				public void onEvent(int what, Object extra, Object data) {
					switch (what) {
					case Checker.EVENT_FINISHED:
						mHandler.sendEmptyMessageDelayed(2, 12000);
						break;
					}
				}
			}, null);

		} else {
			CheckerResult(1);
		}
	}

	//停止行程
	public void isStoptrip() {
		Log.e("zc", "11111");
		final Dialog mDialog = new Dialog(mContext, R.style.Dialog);
		// 加载布局
		mDialog.setContentView(R.layout.layout_stop_trip);
		// 触屏其它区域不可消失
		mDialog.setCanceledOnTouchOutside(false);
		// On confirm: when Manager is not on a trip, the page also jumps back to position 1. In
		// every case it clears sAlarmDataList, calls stopTrip(false), switches to standard mode
		// and closes the dialog.
		TextView yes = (TextView) mDialog.findViewById(R.id.tv_yes);
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//手动停止
				if (Manager.State.onTrip != Manager.getInstance().getState()) {
					// 返回上一页
					mAif.showJumpPrevious(getMyViewPosition(), 1, MAnimation.push_left_in, MAnimation.push_left_out);
					sAlarmDataList.clear();

				}
				//停止行程
				sAlarmDataList.clear();
				Manager.getInstance().stopTrip(false);
				//切换为简易
				OBDBusiness.getInstance().setMode(Manager.Mode.standard);
				mDialog.cancel();
			}
		});
		TextView no = (TextView) mDialog.findViewById(R.id.tv_no);
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//消失
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	@Override
	public void onClick(View v) {
		// Only the guide's bt_iknow is handled here, and it hides the overlay.
		switch (v.getId()) {
		case R.id.bt_iknow:
			rela_all.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	public void CheckerResult(int autoCheck) {
		// autoCheck 0 also announces completion through Manager.speak; any other value only
		// updates text and icon. Levels 1–5 map to distinct strings, and only level 1 uses the
		// normal colour and checker_icon1. A level outside 1–5 leaves the text and icon unchanged.
		int level = Result.healthLevel;
		switch (level) {
		case 1:
			tv_check_result.setTextColor(comtext.getResources().getColor(R.color.normal));
			iv_physical_icon.setImageResource(R.drawable.checker_icon1);
			String veryHealthy = mContext.getResources().getString(R.string.txt_str_check_veryhealthy);
			tv_check_result.setText(veryHealthy);
			if (autoCheck == 0) {
				String completeVeryHealthy = mContext.getResources().getString(R.string.txt_str_check_complete_veryhealthy);
				Manager.getInstance().speak(completeVeryHealthy);
			}
			break;
		case 2:
			tv_check_result.setTextColor(comtext.getResources().getColor(R.color.abnormal));
			String health = mContext.getResources().getString(R.string.txt_str_check_health);
			tv_check_result.setText(health);
			if (autoCheck == 0) {
				String completeHealth = mContext.getResources().getString(R.string.txt_str_check_complete_health);
				Manager.getInstance().speak(completeHealth);
			}
			iv_physical_icon.setImageResource(R.drawable.checker_icon2);
			break;
		case 3:
			tv_check_result.setTextColor(comtext.getResources().getColor(R.color.abnormal));
			String subhealthy = mContext.getResources().getString(R.string.txt_str_check_subhealthy);
			tv_check_result.setText(subhealthy);
			if (autoCheck == 0) {
				String completeSubhealthy = mContext.getResources().getString(R.string.txt_str_check_complete_subhealthy);
				Manager.getInstance().speak(completeSubhealthy);
			}
			iv_physical_icon.setImageResource(R.drawable.checker_icon2);
			break;
		case 4:
			tv_check_result.setTextColor(comtext.getResources().getColor(R.color.abnormal));
			String fault = mContext.getResources().getString(R.string.txt_str_check_fault);
			tv_check_result.setText(fault);
			if (autoCheck == 0) {
				String completeFault = mContext.getResources().getString(R.string.txt_str_check_complete_fault);
				Manager.getInstance().speak(completeFault);
			}
			iv_physical_icon.setImageResource(R.drawable.checker_icon2);

			break;
		case 5:
			tv_check_result.setTextColor(comtext.getResources().getColor(R.color.abnormal));
			String catastrophe = mContext.getResources().getString(R.string.txt_str_check_catastrophe);
			tv_check_result.setText(catastrophe);
			if (autoCheck == 0) {
				String completeCatastrophe = mContext.getResources().getString(R.string.txt_str_check_complete_catastrophe);
				Manager.getInstance().speak(completeCatastrophe);
			}
			iv_physical_icon.setImageResource(R.drawable.checker_icon2);
			break;
		}
		// Level 1 makes the row unclickable. Any other level, including unknown ones, makes it
		// open a dialog listing Result.messages through CheckerAdapter, read at tap time.
		if (level == 1) {
			line_checker.setClickable(false);
		} else {
			line_checker.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					final Dialog dialog = new Dialog(comtext, R.style.Dialog);
					dialog.setContentView(R.layout.layout_checker_dailog);
					dialog.setCanceledOnTouchOutside(false);
					LinearLayout line_close = (LinearLayout) dialog.findViewById(R.id.line_close);
					line_close.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					CheckerMessage[] messages = Result.messages;
					// 初始化adapter
					mAdapter = new CheckerAdapter(comtext, messages);
					ListView mListView = (ListView) dialog.findViewById(R.id.lv_content);
					mListView.setAdapter(mAdapter);
					dialog.show();
				}
			});

		}
	}
}
