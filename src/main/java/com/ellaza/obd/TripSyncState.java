/*
 * Progress and counts of trip upload, filled in by TripSynchronizer and handed to listeners as
 * copies. The public constants are the possible values of state; the package-private counters are
 * exposed through getters, and the unsynced and all-trip totals are derived from them rather than
 * stored.
 */
package com.ellaza.obd;

/**
 * 行程同步状态 (事件 82 / 83 / 84 的数据)
 */
public final class TripSyncState {
	/** 无效的用户或车辆 */
	public static final int INVALID_USER = -1;
	/** 无网络 */
	public static final int NETWORK_UNAVAILABLE = 1;
	/** 网络请求失败 */
	public static final int NETWORK_ERROR = 2;
	/** 暂无行程数据 */
	public static final int NO_DATA = 10;
	/** 已是最新 */
	public static final int UP_TO_DATE = 11;
	/** 同步中 */
	public static final int SYNCING = 12;
	/** 有待同步的行程 */
	public static final int PREPARED = 13;
	/** 同步结束 */
	public static final int DONE = 14;

	int state;
	/** 本地行程数, 已上传数 */
	int total;
	int syncedNum;
	/** 服务器上的行程数 */
	int serverTripNum;
	/** 本次同步的行程数, 已完成数 */
	int totalNumInSyncing;
	int syncedNumInSyncing;
	/** 本实例累计上传数 */
	int uploadTripNum;
	/**
	 * Wall-clock ms when the last pass finished, 0 if none.
	 */
	long lastSyncTime;

	/**
	 * Listeners get a copy so later updates to the synchronizer's live instance cannot change a
	 * state they already hold; every field is copied and only state is replaced.
	 */
	TripSyncState copy(int newState) {
		TripSyncState s = new TripSyncState();
		s.state = newState;
		s.total = total;
		s.syncedNum = syncedNum;
		s.serverTripNum = serverTripNum;
		s.totalNumInSyncing = totalNumInSyncing;
		s.syncedNumInSyncing = syncedNumInSyncing;
		s.uploadTripNum = uploadTripNum;
		s.lastSyncTime = lastSyncTime;
		return s;
	}

	public int getState() {
		return state;
	}

	public int getUnSyncedNum() {
		return total - syncedNum;
	}

	/** 本次同步进度 0-100 */
	public int currentPregress() {
		// Integer percent rounded down, guarded against a zero total: 3 of 7 done gives 300 / 7 =
		// 42.
		return totalNumInSyncing == 0 ? 0 : syncedNumInSyncing * 100 / totalNumInSyncing;
	}

	public long getLastSyncTime() {
		return lastSyncTime;
	}

	public int getSyncedNum() {
		return syncedNum;
	}

	public int getTotal() {
		return total;
	}

	public int getSyncedNumInSyncing() {
		return syncedNumInSyncing;
	}

	public int getTotalNumInSyncing() {
		return totalNumInSyncing;
	}

	/** 全部行程: 服务器上的加上未上传的 */
	public int getTotalAllCount() {
		// e.g. 20 on the server, 5 local with 3 uploaded: 20 + (5 - 3) = 22.
		return serverTripNum + getUnSyncedNum();
	}

	/** 服务器上已同步的行程 */
	public int getTotalSyncCount() {
		return serverTripNum;
	}

	public int getTotalTripNum() {
		return serverTripNum;
	}

	public int getUploadTripNum() {
		return uploadTripNum;
	}

	@Override
	public String toString() {
		return "TripSyncState [state=" + state + ", total=" + total + ", syncedNum=" + syncedNum + ", serverTripNum="
				+ serverTripNum + ", syncing=" + syncedNumInSyncing + "/" + totalNumInSyncing + ", uploadTripNum="
				+ uploadTripNum + ", lastSyncTime=" + lastSyncTime + "]";
	}
}
