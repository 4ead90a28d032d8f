/*
 * Uploads the current user's unsynced local trips to the OBD server one at a time and reports
 * progress as TripSyncState copies through Manager listener events. initSyncState asks the server
 * for its trip count and combines it with local counts; syncTripExcute collects pending trip ids
 * and starts a chain in which each upload reply triggers the next upload. The singleton's fields
 * describe the running pass, and a run counter lets replies from a stopped or superseded pass be
 * ignored.
 */
package com.ellaza.obd;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ellaza.android.net.HttpHandler;

import org.json.JSONObject;

/**
 * 行程同步: 把本地未上传的行程 (SingleTrip.sync 非 1) 逐条上传到服务器.
 * initSyncState 的结果为事件 83; syncTripExcute 开始时发 82 (待同步数), 进度和结果为 84.
 */
public final class TripSynchronizer {
	/**
	 * Preferences file holding, per userId key, the ms time of the last finished pass.
	 */
	private static final String PREFS = "obd_trip_sync";
	/**
	 * Read from a SingleTrip row and sent as form fields of the same names, paired by index in
	 * uploadNext; a null column is sent as an empty string.
	 */
	private static final String[] UPLOAD_COLUMNS = { "startTime", "tripTime", "tripLength", "driveCost",
			"totalGasConsumption", "averageGasConsumption", "averageCarSpeed", "driveScore", "errId", "obdMac",
			"licensePlate", "carGenerationId" };

	private static TripSynchronizer sInstance;

	private final Context mContext;
	/**
	 * Live state changed in place; created lazily by loadCounts or publish, so null until
	 * something has been reported.
	 */
	private TripSyncState mState;
	private boolean mSyncing;
	/** 每次开始同步加 1, 旧请求的回复不再推进同步 */
	private int mRun;
	/**
	 * Trip ids for the running pass, the index of the one in flight, and the session captured at
	 * start so every upload in a pass uses the same token.
	 */
	private long[] mPending;
	private int mNext;
	private SessionInfo mSession;

	public static synchronized TripSynchronizer getInstance(Context context) {
		if (sInstance == null) {
			// The application context is kept so the singleton never holds an activity alive.
			sInstance = new TripSynchronizer(context.getApplicationContext());
		}
		return sInstance;
	}

	private TripSynchronizer(Context context) {
		mContext = context;
	}

	/** 最近一次的状态, 尚无时为 null */
	public TripSyncState getTripSyncState() {
		return mState;
	}

	/**
	 * 查询服务器行程数和本地同步情况, 结果为事件 83
	 */
	public void initSyncState() {
		if (mSyncing) {
			publish(Manager.Event.syncTripInitState, TripSyncState.SYNCING);
			return;
		}
		final SessionInfo session = checkSession(Manager.Event.syncTripInitState);
		if (session == null) {
			return;
		}
		SdkHttpHandler handler = Manager.getInstance().createHttpHandler();
		if (handler == null) {
			publish(Manager.Event.syncTripInitState, TripSyncState.NETWORK_ERROR);
			return;
		}
		handler.setRequest(Manager.getInstance().getObdServerHost() + "/trip/count", HttpHandler.HttpRequestType.GET);
		handler.setHeader("token", session.token);
		handler.setListener(new SdkHttpHandler.SdkHttpListener() {
			@Override
			public void onResponse(int responseCode, JSONObject jsonObj, int jsonCode) {
				if (failed(Manager.Event.syncTripInitState, session, responseCode, jsonObj, jsonCode)) {
					return;
				}
				JSONObject data = jsonObj.optJSONObject("data");
				// Local counts are reloaded at reply time, then the server count replaces the
				// stored one.
				loadCounts(session);
				mState.serverTripNum = data == null ? 0 : data.optInt("count");
				int state = TripSyncState.PREPARED;
				// No local and no server trips gives NO_DATA; local trips all synced gives
				// UP_TO_DATE; any unsynced row gives PREPARED.
				if (mState.total == 0 && mState.serverTripNum == 0) {
					state = TripSyncState.NO_DATA;
				} else if (mState.getUnSyncedNum() == 0) {
					state = TripSyncState.UP_TO_DATE;
				}
				publish(Manager.Event.syncTripInitState, state);
			}
		});
		handler.execute();
	}

	/**
	 * 上传未同步的行程, 进度和结果为事件 84
	 */
	public void syncTripExcute() {
		if (mSyncing) {
			return;
		}
		SessionInfo session = checkSession(Manager.Event.syncTripExcute);
		if (session == null) {
			return;
		}
		loadCounts(session);
		// Rows whose sync flag is null or anything but 1, oldest first, so uploads follow
		// start-time order.
		Cursor cursor = db().rawQuery("select id from SingleTrip where uid=? and (sync is null or sync<>1)"
				+ " order by startTime", new String[] { String.valueOf(session.uid) });
		long[] ids = new long[cursor.getCount()];
		for (int i = 0; cursor.moveToNext(); ++i) {
			ids[i] = cursor.getLong(0);
		}
		cursor.close();
		if (ids.length == 0) {
			publish(Manager.Event.syncTripExcute, mState.total == 0 ? TripSyncState.NO_DATA : TripSyncState.UP_TO_DATE);
			return;
		}
		mSyncing = true;
		mRun++;
		mSession = session;
		mPending = ids;
		mNext = 0;
		mState.totalNumInSyncing = ids.length;
		mState.syncedNumInSyncing = 0;
		// Event 82 announces the pass with totalNumInSyncing set, before the first upload starts.
		publish(Manager.Event.syncTripCheckTip, TripSyncState.PREPARED);
		uploadNext();
	}

	/**
	 * An in-flight reply still marks its trip synced, but it no longer starts another upload or
	 * changes counters.
	 */
	public void stopSync(Context context) {
		mSyncing = false;
		mRun++;
	}

	private void uploadNext() {
		// All pending ids done: store the finish time under the user id so loadCounts can restore
		// it, then report DONE.
		if (mNext >= mPending.length) {
			mSyncing = false;
			mState.lastSyncTime = System.currentTimeMillis();
			prefs().edit().putLong(mSession.userId, mState.lastSyncTime).apply();
			publish(Manager.Event.syncTripExcute, TripSyncState.DONE);
			return;
		}
		final long id = mPending[mNext];
		final int run = mRun;
		final SessionInfo session = mSession;
		String[] params = new String[UPLOAD_COLUMNS.length * 2];
		Cursor cursor = db().query("SingleTrip", UPLOAD_COLUMNS, "id=?", new String[] { String.valueOf(id) }, null,
				null, null);
		cursor.moveToFirst();
		for (int i = 0; i < UPLOAD_COLUMNS.length; ++i) {
			params[2 * i] = UPLOAD_COLUMNS[i];
			params[2 * i + 1] = cursor.isNull(i) ? "" : cursor.getString(i);
		}
		cursor.close();
		SdkHttpHandler handler = UserCenter.post("/trip/upload", session.token, params);
		if (handler == null) {
			mSyncing = false;
			publish(Manager.Event.syncTripExcute, TripSyncState.NETWORK_ERROR);
			return;
		}
		handler.setListener(new SdkHttpHandler.SdkHttpListener() {
			@Override
			public void onResponse(int responseCode, JSONObject jsonObj, int jsonCode) {
				// A stale reply still records its trip as synced below, since the server accepted
				// it, but returns before touching counters or continuing.
				boolean current = run == mRun && mSyncing;
				if (responseCode == 200 && jsonCode == 200) {
					ContentValues values = new ContentValues();
					values.put("sync", 1);
					db().update("SingleTrip", values, "id=?", new String[] { String.valueOf(id) });
				}
				if (!current) {
					return;
				}
				if (failed(Manager.Event.syncTripExcute, session, responseCode, jsonObj, jsonCode)) {
					return;
				}
				// Counters move together, so the unsynced count drops by one and the server count
				// rises by one without another query.
				mNext++;
				mState.syncedNumInSyncing++;
				mState.syncedNum++;
				mState.serverTripNum++;
				mState.uploadTripNum++;
				publish(Manager.Event.syncTripExcute, TripSyncState.SYNCING);
				// Each reply starts the next upload, so a pass has at most one request in flight.
				uploadNext();
			}
		});
		handler.execute();
	}

	/** 当前用户有效且有网络时返回会话, 否则发出对应状态 */
	private SessionInfo checkSession(int event) {
		SessionInfo session = SessionInfo.getCurrent();
		if (session.uid <= 0 || TextUtils.isEmpty(session.token)) {
			publish(event, TripSyncState.INVALID_USER);
			return null;
		}
		if (!NetChangeReceiver.isConnected(mContext)) {
			publish(event, TripSyncState.NETWORK_UNAVAILABLE);
			return null;
		}
		return session;
	}

	/** 请求失败时结束同步并发出状态 */
	private boolean failed(int event, SessionInfo session, int responseCode, JSONObject jsonObj, int jsonCode) {
		if (responseCode == 200 && jsonObj != null && jsonCode == 200) {
			return false;
		}
		mSyncing = false;
		// Token expiry and not-logged-in both report INVALID_USER, and only expiry also wipes the
		// local token; any other failure is NETWORK_ERROR.
		if (jsonCode == SdkHttpHandler.ResponseCode.tokenExpired) {
			UserInfo.clearToken(session.userId, session.token);
		}
		if (jsonCode == SdkHttpHandler.ResponseCode.tokenExpired || jsonCode == SdkHttpHandler.ResponseCode.notLogin) {
			publish(event, TripSyncState.INVALID_USER);
		} else {
			publish(event, TripSyncState.NETWORK_ERROR);
		}
		return true;
	}

	/** 本地行程数和已上传数 */
	private void loadCounts(SessionInfo session) {
		if (mState == null) {
			mState = new TripSyncState();
		}
		// One query gives the row count and the number of rows with sync=1.
		Cursor cursor = db().rawQuery("select count(*), sum(case when sync=1 then 1 else 0 end) from SingleTrip"
				+ " where uid=?", new String[] { String.valueOf(session.uid) });
		cursor.moveToFirst();
		mState.total = cursor.getInt(0);
		mState.syncedNum = cursor.getInt(1);
		cursor.close();
		mState.lastSyncTime = prefs().getLong(session.userId, 0);
	}

	private void publish(int event, int state) {
		if (mState == null) {
			mState = new TripSyncState();
		}
		// The live instance keeps the state too, so getTripSyncState shows the last published one.
		mState.state = state;
		Manager.getInstance().notifyObdListeners(event, mState.copy(state));
	}

	private SharedPreferences prefs() {
		return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static SQLiteDatabase db() {
		return Manager.getInstance().getUserDb();
	}
}
