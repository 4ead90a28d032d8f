/*
 * A singleton that listens to Manager events and keeps one shared CheckerResult, which it mutates
 * under the result's own lock. The result is handed to the listener by reference, so a holder also
 * sees later updates and resets by cleanup().
 */
package com.ellaza.obd;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆诊断: 设备数据就绪 (事件 4) 时开始, 收到下一份实时数据 (事件 7) 时按水温, 电压 (与用户设置比较)
 * 和故障码给出健康等级. 监听器收到 what 1 (开始) 和 2 (结束, data 为结果).
 */
public final class Checker {
	public interface Listener {
		void onEvent(int what, Object extra, Object data);
	}

	public static final int EVENT_STARTED = 1;
	public static final int EVENT_FINISHED = 2;

	private static final Checker sInstance = new Checker();

	/** 同一个对象在诊断结束时更新 */
	private final CheckerResult mResult = new CheckerResult();
	private Listener mListener;
	private Handler mHandler;
	private Handler mMainHandler;

	/**
	 * An update that arrives while no check is running is ignored. A payload that is not
	 * RealTimeData falls back to Manager's latest data.
	 */
	private final Manager.Listener mObdListener = new Manager.Listener() {
		@Override
		public void onEvent(int eventId, Object eventData) {
			if (eventId == Manager.Event.dataCollectSucc) {
				start();
			} else if (eventId == Manager.Event.dataUpdate && mResult.running) {
				finish(eventData instanceof RealTimeData ? (RealTimeData) eventData
						: Manager.getInstance().getRealTimeData());
			}
		}
	};

	private final Runnable mRegister = new Runnable() {
		@Override
		public void run() {
			Manager.getInstance().addListener(mObdListener);
		}
	};

	public static Checker getInstance() {
		return sInstance;
	}

	/** 在 Manager 初始化完成后 (主线程下一轮) 开始接收事件 */
	void init() {
		mMainHandler = new Handler(Looper.getMainLooper());
		mMainHandler.post(mRegister);
	}

	void cleanup() {
		if (mMainHandler != null) {
			// Removes a registration still queued by init(), so a cleanup before the main loop
			// runs leaves no listener behind.
			mMainHandler.removeCallbacks(mRegister);
		}
		Manager.getInstance().removeListener(mObdListener);
		synchronized (mResult) {
			mResult.running = false;
			mResult.healthLevel = 0;
			mResult.messages = new CheckerMessage[0];
		}
	}

	public CheckerResult getResult() {
		return mResult;
	}

	/** handler 非空时在其线程回调 */
	public void setListener(Listener listener, Handler handler) {
		mListener = listener;
		mHandler = handler;
	}

	private void start() {
		synchronized (mResult) {
			mResult.running = true;
		}
		notifyListener(EVENT_STARTED);
	}

	void finish(RealTimeData data) {
		UserOptions options = Manager.getInstance().getUserOptions();
		List<CheckerMessage> messages = new ArrayList<CheckerMessage>();
		// A reading or alarm setting of 0 or less skips this check; for example, 105 against an
		// alarm of 100 adds one message.
		if (data.engineCoolantTemperature > 0 && options.alarmTemperature > 0
				&& data.engineCoolantTemperature > options.alarmTemperature) {
			messages.add(new CheckerMessage("水温过高", "当前水温" + data.engineCoolantTemperature + "℃, 报警温度"
					+ options.alarmTemperature + "℃"));
		}
		UserOptions.VoltageRange range = options.alarmVoltageRange;
		// Only a positive range.lower enables the check; for example, 11.2 V with range 12-14.8
		// adds one message.
		if (data.voltage > 0 && range != null && range.lower > 0
				&& (data.voltage < range.lower || data.voltage > range.upper)) {
			messages.add(new CheckerMessage("电压异常", "当前电压" + data.voltage + "V, 正常范围" + range.lower + "-"
					+ range.upper + "V"));
		}
		int minor = messages.size();
		int faults = 0;
		if (data.errId != null) {
			// Codes may be split by commas, semicolons or whitespace, and empty pieces are
			// skipped. Each code adds one message, using the first description found or a generic
			// text.
			for (String code : data.errId.split("[,;\\s]+")) {
				if (code.length() > 0) {
					FaultCodeInfoItem[] info = Manager.getInstance().queryFaultCodeInfo(code);
					messages.add(new CheckerMessage(code, info.length > 0 ? info[0].description : "故障码"));
					faults++;
				}
			}
		}
		// Fault codes dominate: 3 or more give 5 and 1-2 give 4. Otherwise the level is 1 plus the
		// warnings, so 0, 1 or 2 warnings give 1, 2 or 3.
		int level;
		if (faults >= 3) {
			level = 5;
		} else if (faults > 0) {
			level = 4;
		} else {
			level = 1 + minor;
		}
		// Level, messages and running change together under the lock, so a reader holding it never
		// sees a half-written result.
		synchronized (mResult) {
			mResult.healthLevel = level;
			mResult.messages = messages.toArray(new CheckerMessage[messages.size()]);
			mResult.running = false;
		}
		notifyListener(EVENT_FINISHED);
	}

	private void notifyListener(final int what) {
		final Listener listener = mListener;
		if (listener == null) {
			return;
		}
		if (mHandler == null) {
			listener.onEvent(what, null, mResult);
		} else {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onEvent(what, null, mResult);
				}
			});
		}
	}
}
