/*
 * Holds the current user's cars, each filled by UserCar.load from its CarInfo cid, plus an error
 * code. load() sets errCode on every path, but it replaces userCars only when no car failed to
 * load.
 */
package com.ellaza.obd;

import android.database.Cursor;

/**
 * 本地保存的当前用户的车辆
 */
public final class LocalUserCarResult {
	public UserCar[] userCars;
	/** Manager.CarInfoResponseErr */
	public int errCode;

	LocalUserCarResult() {
		this(new UserCar[0], Manager.CarInfoResponseErr.none);
	}

	LocalUserCarResult(UserCar[] cars, int errCode) {
		this.userCars = cars;
		this.errCode = errCode;
	}

	/**
	 * 读当前已登录用户的车辆; 没有登录用户时 errCode 为 notLogined
	 */
	boolean load() {
		UserInfo user = UserInfo.loadCurrent();
		if (user == null || !user.hasToken()) {
			userCars = new UserCar[0];
			errCode = Manager.CarInfoResponseErr.notLogined;
			return false;
		}
		Cursor cursor = Manager.getInstance().getUserDb().rawQuery("select cid from CarInfo where uid=? order by cid",
				new String[] { String.valueOf(user.uid) });
		// The array is sized from the row count up front, and each row's cid is then loaded into
		// its own UserCar.
		UserCar[] cars = new UserCar[cursor.getCount()];
		try {
			for (int i = 0; cursor.moveToNext(); ++i) {
				cars[i] = new UserCar();
				if (!cars[i].load(cursor.getInt(0))) {
					// On a failed car load, userCars keeps its previous value and only errCode
					// changes.
					errCode = Manager.CarInfoResponseErr.sqlFailed;
					return false;
				}
			}
		} finally {
			cursor.close();
		}
		userCars = cars;
		errCode = Manager.CarInfoResponseErr.none;
		return true;
	}
}
