/*
 * Holds one car's profile and moves it between three forms: JSON from a server response, rows of
 * the CarInfo table in the user database, and this in-memory object. createArrayFromJson builds
 * cars from JSON, storeUserCars writes them under a user's uid (inserting or updating by carId),
 * and load fills an instance back from a row by its local cid. Dates go through Util, which turns
 * DateTime values into UTC millisecond timestamps for storage and back. A timestamp of 0 reads
 * back as an all-zero DateTime.
 */
package com.ellaza.obd;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ellaza.mapdal.DateTime;
import com.ellaza.mapdal.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UserCar {
	private static final String TAG = "[UserCar]";
	/**
	 * Marks a car with no local CarInfo row id; load replaces it with the cid it read.
	 */
	static final int INVALID_CID = -1;
	public String carGenerationId;
	public String licensePlate;
	public DateTime insuranceDate;
	public DateTime purchaseDate;
	/**
	 * Mileages hold 1000 times the distance values read from JSON, truncated to an int; the same
	 * integers go to and from the mileage column unchanged.
	 */
	public int totalMileage;
	public int lastMaintenanceMileage;
	public DateTime lastMaintenanceDate;
	public String sn;
	public String mac;
	public String btType;
	public String btName;
	/**
	 * Local row id in CarInfo, the key used by load; carId is the id string read from JSON, which
	 * storeUserCars uses to choose between update and insert.
	 */
	int cid;
	String carId;

	public UserCar(String carGenerationId, String licensePlate, DateTime insuranceDate, DateTime purchaseDate,
			int totalMileage, int lastMaintenanceMileage, DateTime lastMaintenanceDate, String carId) {
		this.carGenerationId = carGenerationId;
		this.licensePlate = licensePlate;
		this.insuranceDate = insuranceDate;
		this.purchaseDate = purchaseDate;
		this.totalMileage = totalMileage;
		this.lastMaintenanceMileage = lastMaintenanceMileage;
		this.lastMaintenanceDate = lastMaintenanceDate;
		this.sn = "";
		this.mac = "";
		this.btType = "";
		this.btName = "";
		this.carId = carId;
		this.cid = INVALID_CID;
	}

	/**
	 * Package-private variant that also takes the local row id, for cars already known to the
	 * database.
	 */
	UserCar(String carGenerationId, String licensePlate, DateTime insuranceDate, DateTime purchaseDate,
			int totalMileage, int lastMaintenanceMileage, DateTime lastMaintenanceDate, String carId, int cid) {
		this.carGenerationId = carGenerationId;
		this.licensePlate = licensePlate;
		this.insuranceDate = insuranceDate;
		this.purchaseDate = purchaseDate;
		this.totalMileage = totalMileage;
		this.lastMaintenanceMileage = lastMaintenanceMileage;
		this.lastMaintenanceDate = lastMaintenanceDate;
		this.sn = "";
		this.mac = "";
		this.btType = "";
		this.btName = "";
		this.carId = carId;
		this.cid = cid;
	}

	/**
	 * Starts with empty strings, zero mileages and all-zero dates, which createArrayFromJson then
	 * overwrites field by field.
	 */
	UserCar() {
		carGenerationId = "";
		licensePlate = "";
		insuranceDate = new DateTime((short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0);
		purchaseDate = new DateTime((short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0);
		totalMileage = 0;
		lastMaintenanceMileage = 0;
		lastMaintenanceDate = new DateTime((short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0);
		sn = "";
		mac = "";
		btType = "";
		btName = "";
		carId = "";
		cid = INVALID_CID;
	}

	@Override
	public String toString() {
		return "UserCar [carGenerationId=" + carGenerationId + ", licensePlate=" + licensePlate + ", insuranceDate="
				+ insuranceDate + ", purchaseDate=" + purchaseDate + ", totalMileage=" + totalMileage
				+ ", lastMaintenanceMileage=" + lastMaintenanceMileage + ", lastMaintenanceDate="
				+ lastMaintenanceDate + ", sn=" + sn + ", mac=" + mac + ", btType=" + btType + ", btName=" + btName
				+ ", cid=" + cid + ", carId=" + carId + "]";
	}

	/**
	 * Only carGenerationId is checked; every other field may be empty or zero.
	 */
	public boolean isValid() {
		return carGenerationId != null && !TextUtils.isEmpty(carGenerationId);
	}

	/**
	 * Fixed sample car with an empty carId. The DateTime arguments run hour, minute, second, year,
	 * month, day, so insurance falls on 2013-12-01 and purchase on 2013-11-22. A mileage of
	 * 4000000 matches a JSON distance of 4000.
	 */
	static UserCar getDemoCar() {
		return new UserCar("52d3e9d10a36483d2ceebbbc", "京P66888",
				new DateTime((short) 0, (short) 0, (short) 0, (short) 2013, (short) 12, (short) 1), new DateTime(
						(short) 0, (short) 0, (short) 0, (short) 2013, (short) 11, (short) 22), 4000000, 0,
						new DateTime((short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0), "");
	}

	static UserCar[] createArrayFromJson(JSONObject userCarsJson) {
		JSONArray userCars = userCarsJson.optJSONArray("arrays");
		// A missing "arrays" key, or a value that is not an array, yields an empty array rather
		// than null.
		if (userCars == null) {
			return new UserCar[0];
		}
		UserCar[] carArray = new UserCar[userCars.length()];
		for (int i = 0; i < userCars.length(); ++i) {
			JSONObject userCar = userCars.optJSONObject(i);
			// Entries that are not JSON objects leave a null slot, so the result can contain nulls
			// at those indexes while keeping the JSON array's length.
			if (userCar == null) {
				continue;
			}
			carArray[i] = new UserCar();
			UserCar car = carArray[i];
			// optString turns missing keys into empty strings. Missing timestamps become 0, which
			// Util turns into an all-zero DateTime.
			car.carGenerationId = userCar.optString("car_model_id");
			car.licensePlate = userCar.optString("car_code");
			car.insuranceDate = Util.createDateTimeFromUtcTimestampInMs(userCar.optLong("insure_time"));
			car.purchaseDate = Util.createDateTimeFromUtcTimestampInMs(userCar.optLong("buy_time"));
			// Example: drivering_length 12.3456 gives 12345.6, which the int cast truncates to
			// 12345; a missing key uses the default 0.
			car.totalMileage = (int) (userCar.optDouble("drivering_length", 0) * 1000);
			car.lastMaintenanceMileage = (int) (userCar.optDouble("maintain_length", 0) * 1000);
			car.lastMaintenanceDate = Util.createDateTimeFromUtcTimestampInMs(userCar.optLong("maintain_time"));
			car.carId = userCar.optString("car_id");
			car.sn = userCar.optString("sn");
			car.mac = userCar.optString("mac");
			car.btType = userCar.optString("btType");
			car.btName = userCar.optString("btName");
		}
		return carArray;
	}

	/**
	 * Returns false on bad arguments, an unknown userId or the first failed write. Cars written
	 * before a failure stay written, since no transaction wraps the loop. An empty carArray
	 * returns true without writing anything.
	 */
	static boolean storeUserCars(String userId, UserCar[] carArray) {
		if (userId == null || userId.isEmpty() || carArray == null) {
			Logger.w(TAG, "[storeUserCars] Illegal parameters!");
			return false;
		}
		SQLiteDatabase db = Manager.getInstance().getUserDb();
		String[] selectionArgs = { userId };
		Cursor cursor = db.rawQuery("select uid from UserInfo where userId=?", selectionArgs);
		if (!cursor.moveToFirst()) {
			Logger.w(TAG, "[storeUserCars] UserId not found!");
			cursor.close();
			return false;
		}
		int uid = cursor.getInt(0);
		cursor.close();
		for (UserCar car : carArray) {
			selectionArgs = new String[] { car.carId };
			cursor = db.rawQuery("select cid from CarInfo where carId=?", selectionArgs);
			// An existing row with this carId is updated in place, including its uid; otherwise a
			// new row is inserted.
			boolean update = cursor.moveToFirst();
			cursor.close();
			ContentValues values = new ContentValues();
			values.put("uid", uid);
			values.put("carId", car.carId);
			values.put("licensePlate", car.licensePlate);
			values.put("carGenerationId", car.carGenerationId);
			// Dates are stored as UTC milliseconds, or 0 for a DateTime that fails isValid;
			// isModified is cleared to 0 on both update and insert.
			values.put("purchaseDate", Util.utcDateTimeToTimestampInMs(car.purchaseDate));
			values.put("insuranceDate", Util.utcDateTimeToTimestampInMs(car.insuranceDate));
			values.put("mileage", car.totalMileage);
			values.put("lastMaintenanceMileage", car.lastMaintenanceMileage);
			values.put("lastMaintenanceDate", Util.utcDateTimeToTimestampInMs(car.lastMaintenanceDate));
			values.put("sn", car.sn);
			values.put("mac", car.mac);
			values.put("btType", car.btType);
			values.put("btName", car.btName);
			values.put("isModified", 0);
			if (update) {
				int result = db.update("CarInfo", values, "carId=?", new String[] { car.carId });
				// update returns the number of changed rows, so 0 means the row found above was
				// not written.
				if (result <= 0) {
					Logger.w(TAG, "[storeUserCars] db.update() fails.");
					return false;
				}
			} else {
				long cid = db.insert("CarInfo", null, values);
				if (cid < 0) {
					Logger.w(TAG, "[storeUserCars] db.insert() fails.");
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Fills this object from the CarInfo row with the given cid and records that cid; when no row
	 * matches, it returns false and leaves every field untouched.
	 */
	boolean load(int cid) {
		SQLiteDatabase db = Manager.getInstance().getUserDb();
		// Values are read by position, so this column order must match the index++ reads below.
		String[] columns = { "carGenerationId", "licensePlate", "insuranceDate", "purchaseDate", "mileage",
				"lastMaintenanceMileage", "lastMaintenanceDate", "carId", "sn", "mac", "btType", "btName"
		};
		String selection = "cid=?";
		String[] selectionArgs = { String.valueOf(cid) };
		Cursor cursor = db.query("CarInfo", columns, selection, selectionArgs, null, null, null);
		if (cursor.moveToFirst()) {
			int index = 0;
			this.carGenerationId = cursor.getString(index++);
			this.licensePlate = cursor.getString(index++);
			this.insuranceDate = Util.createDateTimeFromUtcTimestampInMs(cursor.getLong(index++));
			this.purchaseDate = Util.createDateTimeFromUtcTimestampInMs(cursor.getLong(index++));
			this.totalMileage = cursor.getInt(index++);
			this.lastMaintenanceMileage = cursor.getInt(index++);
			this.lastMaintenanceDate = Util.createDateTimeFromUtcTimestampInMs(cursor.getLong(index++));
			this.carId = cursor.getString(index++);
			this.sn = cursor.getString(index++);
			this.mac = cursor.getString(index++);
			this.btType = cursor.getString(index++);
			this.btName = cursor.getString(index++);
			this.cid = cid;
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

}
