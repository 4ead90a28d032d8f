/*
 * Brings the user database schema up to version 11, running one step per version from the stored
 * version plus one up to 11. All steps run inside a single transaction, after which 11 is recorded
 * as the version. Steps 9, 10 and 11 add columns to existing tables; other step numbers do
 * nothing.
 */
package com.ellaza.obd;

import android.database.sqlite.SQLiteDatabase;

import com.ellaza.mapdal.Logger;

/**
 * 用户数据库升级<br>
 */
final class UserDatabaseUpgrader {
	/**
	 * 用户数据库当前版本号<br>
	 */
	private final static int  USER_DB_VERSION = 11;
	
	private final static String TAG = "UserDatabaseUpgrader";
	
	/**
	 * 数据库升级<br>
	 * @param   db
	 *  用户数据库
	 */
	synchronized static void upgrade(SQLiteDatabase db) {
		// Example: a database at version 9 runs upgradeTo(10) then upgradeTo(11). If any step
		// throws, endTransaction rolls everything back, including the version, so the next call
		// starts again from 9.
		int oldVersion = db.getVersion();
		Logger.d(TAG, "[upgrade] current version = " + oldVersion);
		db.beginTransaction();
		try {
			for (int version = oldVersion; version < USER_DB_VERSION; ++version) {
				upgradeTo(db, version + 1);
			}
			db.setVersion(USER_DB_VERSION);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * 升级到指定版本<br>
	 * @param   db
	 *  用户数据库
	 * @param   newVersion
	 *  升级至的新版本
	 */
	static void upgradeTo(SQLiteDatabase db, int newVersion) {
		Logger.d(TAG, "[upgradeTo] version = " + newVersion);
		// Each case holds only the changes for reaching that version, so steps depend on running
		// in ascending order as upgrade does.
		switch (newVersion) {
		case 9:
			db.execSQL("alter table CarInfo" +
				" add column sn text");
			db.execSQL("alter table CarInfo" +
				" add column mac text");
			db.execSQL("alter table CarInfo" +
				" add column btType text");
			db.execSQL("alter table CarInfo" +
				" add column btName text");
			break;
		case 10:
			db.execSQL("alter table UploaderTask" +
				" add column priority int default 0");
			db.execSQL("alter table SingleTrip" +
				" add column sync int");
			break;
		case 11:
			db.execSQL("alter table DeviceInfo" +
				" add column version text");
			db.execSQL("alter table DeviceInfo" +
				" add column vin text");
			db.execSQL("alter table DeviceInfo" +
				" add column newVersion text");
			break;
		default:
			break;
		}
		Logger.d(TAG, "[upgradeTo] return");
	}
	
}
