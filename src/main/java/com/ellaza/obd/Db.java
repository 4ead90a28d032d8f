/*
 * A lazily created singleton over two SQLite handles. The user database is opened or created and
 * then upgraded in the constructor. The read-only system database is opened on the first
 * getSysDb() call that finds its file. Device facts are stored as the vin, version and newVersion
 * columns of DeviceInfo rows keyed by MAC. destoryInstance() closes both handles, so the next
 * getInstance() reopens them.
 */
package com.ellaza.obd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * 用户数据库 (obd_sqlite.db) 和系统数据库 (obd_sys.db, 由 Manager 从 assets 复制)
 */
public final class Db {
	static final String USER_DB_NAME = "obd_sqlite.db";
	static final String SYS_DB_NAME = "obd_sys.db";
	/** UserDatabaseUpgrader 开始升级的版本 */
	private static final int BASE_VERSION = 8;

	private static Db sInstance;

	private final Context mContext;
	private SQLiteDatabase mUserDb;
	private SQLiteDatabase mSysDb;

	public static synchronized Db getInstance(Context context) {
		if (sInstance == null) {
			// Keeps the application context, not the caller's; the first caller's context wins.
			sInstance = new Db(context.getApplicationContext());
		}
		return sInstance;
	}

	public static synchronized void destoryInstance() {
		if (sInstance != null) {
			sInstance.mUserDb.close();
			if (sInstance.mSysDb != null) {
				sInstance.mSysDb.close();
			}
			sInstance = null;
		}
	}

	private Db(Context context) {
		mContext = context;
		File file = context.getDatabasePath(USER_DB_NAME);
		// Creates the databases directory first, so opening cannot fail on a missing parent
		// directory.
		file.getParentFile().mkdirs();
		mUserDb = SQLiteDatabase.openOrCreateDatabase(file, null);
		// Version 0 marks a new file, which gets the version-8 tables. The upgrader then runs on
		// every open, for new and old files alike.
		if (mUserDb.getVersion() == 0) {
			createTables(mUserDb);
		}
		UserDatabaseUpgrader.upgrade(mUserDb);
	}

	/** 建立版本 8 的表 */
	static void createTables(SQLiteDatabase db) {
		// Tables and version are written in one transaction, so a failure leaves version 0 and the
		// next open retries creation.
		db.beginTransaction();
		try {
			db.execSQL("create table UserInfo(uid integer primary key autoincrement, userId text, account text,"
					+ " name text, token text, isCurrent int default 0)");
			db.execSQL("create table CarInfo(cid integer primary key autoincrement, uid int, carId text,"
					+ " licensePlate text, carGenerationId text, purchaseDate int, insuranceDate int, mileage int,"
					+ " lastMaintenanceMileage int, lastMaintenanceDate int, isModified int default 0)");
			db.execSQL("create table SingleTrip(id integer primary key autoincrement, uid int, obdMac text,"
					+ " licensePlate text, carGenerationId text, startTime int, tripTime int, tripLength int,"
					+ " driveCost real, totalGasConsumption real, averageGasConsumption real, averageCarSpeed int,"
					+ " driveScore int, errId text)");
			db.execSQL("create table UploaderTask(id integer primary key autoincrement, uid int, type int,"
					+ " data text, time int)");
			db.execSQL("create table DeviceInfo(id integer primary key autoincrement, mac text unique, name text)");
			db.setVersion(BASE_VERSION);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public SQLiteDatabase getUserDb() {
		return mUserDb;
	}

	/** 只读打开; 文件不存在时为 null */
	public synchronized SQLiteDatabase getSysDb() {
		if (mSysDb == null) {
			// The file lies beside the files directory, in the app's data root, not under
			// databases/.
			File file = new File(mContext.getFilesDir().getParentFile(), SYS_DB_NAME);
			if (file.exists()) {
				mSysDb = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
			}
		}
		return mSysDb;
	}

	void updateObdVin(String obdMac, String vin) {
		updateDeviceInfo(obdMac, "vin", vin);
	}

	void updateObdVersion(String obdMac, String version) {
		updateDeviceInfo(obdMac, "version", version);
	}

	void updateObdVersionInfo(String obdMac, String versionInfo) {
		updateDeviceInfo(obdMac, "newVersion", versionInfo);
	}

	String queryObdVersion(String obdMac) {
		return queryDeviceInfo(obdMac, "version");
	}

	String queryObdVin(String obdMac) {
		return queryDeviceInfo(obdMac, "vin");
	}

	String queryObdVersionInfo(String obdMac) {
		return queryDeviceInfo(obdMac, "newVersion");
	}

	private void updateDeviceInfo(String obdMac, String column, String value) {
		// A null MAC is ignored, so no row is written for an unknown device.
		if (obdMac == null) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("mac", obdMac);
		// CONFLICT_IGNORE on the unique mac makes the insert a no-op for a known device. The
		// update then sets only the one column and leaves the others as they were.
		mUserDb.insertWithOnConflict("DeviceInfo", null, values, SQLiteDatabase.CONFLICT_IGNORE);
		values.clear();
		values.put(column, value);
		mUserDb.update("DeviceInfo", values, "mac=?", new String[] { obdMac });
	}

	private String queryDeviceInfo(String obdMac, String column) {
		if (obdMac == null) {
			return null;
		}
		Cursor cursor = mUserDb.query("DeviceInfo", new String[] { column }, "mac=?", new String[] { obdMac },
				null, null, null);
		try {
			// A missing row gives null, the same as a stored null.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
