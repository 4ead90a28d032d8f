/*
 * Sets up a logged-in user with one car, locally and optionally on an ObdServer, as a login would
 * leave them. The UserInfo row is inserted first because the CarInfo row refers to its uid.
 */
package com.ellaza.obd;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ellaza.stubs.ObdServer;

import org.json.JSONObject;

/** A logged-in user with one valid car, in the user database and on the server stand-in, as a login would leave them. */
public final class TestData {
	public static final String USER_ID = "u1001";
	public static final String ACCOUNT = "13800138000";
	public static final String TOKEN = "tk1001";
	public static final String CAR_ID = "car1";
	public static final String PLATE = "京A12345";

	public static long storeUserAndCar(Context context, ObdServer server) throws Exception {
		SQLiteDatabase db = Db.getInstance(context).getUserDb();
		ContentValues user = new ContentValues();
		user.put("userId", USER_ID);
		user.put("account", ACCOUNT);
		user.put("name", "张三");
		user.put("token", TOKEN);
		user.put("isCurrent", 1);
		// The new row id becomes the car's uid and the return value; SQLiteDatabase.insert gives
		// -1 if the row could not be added.
		long uid = db.insert("UserInfo", null, user);
		ContentValues car = new ContentValues();
		car.put("uid", uid);
		car.put("carId", CAR_ID);
		car.put("licensePlate", PLATE);
		car.put("carGenerationId", "gen1");
		car.put("purchaseDate", 1388534400000L);
		car.put("insuranceDate", 1388534400000L);
		// The local mileages are the server's 12000 and 10000 km times 1000.
		car.put("mileage", 12000000);
		car.put("lastMaintenanceMileage", 10000000);
		car.put("lastMaintenanceDate", 1388534400000L);
		db.insert("CarInfo", null, car);
		// With a null server, only the local rows are written.
		if (server != null) {
			server.addUser(USER_ID, ACCOUNT, TOKEN);
			server.addCar(USER_ID, new JSONObject().put("car_id", CAR_ID).put("car_code", PLATE)
					.put("car_model_id", "gen1").put("drivering_length", 12000).put("maintain_length", 10000));
		}
		return uid;
	}
}
