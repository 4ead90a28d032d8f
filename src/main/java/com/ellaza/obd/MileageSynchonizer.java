/*
 * Reacts to tripEnd events from Manager. The local row is written before the upload, so a missing
 * or failed upload leaves isModified at 1. Only an HTTP code of 200 together with a JSON code of
 * 200 clears the flag.
 */
package com.ellaza.obd;

import android.content.ContentValues;

import com.ellaza.mapdal.Logger;

import org.json.JSONObject;

/**
 * 行程结束时把行程里程加到行程车牌对应车辆的总里程上 (CarInfo.isModified=1), 再把总里程 (米) 上传到服务器,
 * 成功后 isModified=0
 */
final class MileageSynchonizer implements Manager.Listener {
	private static final String TAG = "[MileageSynchonizer]";

	@Override
	public void onEvent(int eventId, Object eventData) {
		if (eventId == Manager.Event.tripEnd && eventData instanceof SingleTripInfo) {
			onTripEnd((SingleTripInfo) eventData);
		}
	}

	private void onTripEnd(SingleTripInfo trip) {
		LocalUserCarResult cars = new LocalUserCarResult();
		// With no logged-in user or a failed car load, this returns here and nothing is written.
		if (!cars.load()) {
			return;
		}
		// 只加到行程车牌对应的车上; 没有这辆车 (如演示设备的行程) 时不动
		UserCar car = null;
		// The loop does not break, so if several cars share the plate, the last one in cid order
		// wins.
		for (UserCar c : cars.userCars) {
			if (c.licensePlate != null && c.licensePlate.equals(trip.licensePlate)) {
				car = c;
			}
		}
		if (car == null) {
			return;
		}
		// For example, a totalMileage of 120000 plus a tripLength of 3500 stores 123500.
		car.totalMileage += trip.tripLength;
		final String cid = String.valueOf(car.cid);
		ContentValues values = new ContentValues();
		values.put("mileage", car.totalMileage);
		values.put("isModified", 1);
		Manager.getInstance().getUserDb().update("CarInfo", values, "cid=?", new String[] { cid });

		SessionInfo session = SessionInfo.getCurrent();
		SdkHttpHandler handler = UserCenter.post("/user/car/mileage", session.token, "carId", car.carId,
				"totalMileage", String.valueOf(car.totalMileage));
		// A null handler means no request is made, and the row stays at isModified=1.
		if (handler == null) {
			return;
		}
		handler.setListener(new SdkHttpHandler.SdkHttpListener() {
			@Override
			public void onResponse(int responseCode, JSONObject jsonObj, int jsonCode) {
				if (responseCode == 200 && jsonCode == 200) {
					ContentValues done = new ContentValues();
					done.put("isModified", 0);
					Manager.getInstance().getUserDb().update("CarInfo", done, "cid=?", new String[] { cid });
				} else {
					Logger.w(TAG, "[onTripEnd] upload failed: " + responseCode + "/" + jsonCode);
				}
			}
		});
		handler.execute();
	}
}
