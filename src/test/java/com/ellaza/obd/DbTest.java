/*
 * Checks that Db's singleton opens obd_sqlite.db at version 11 with the columns added by later
 * upgrades. This holds both for a new file and for one that already has the older tables and a
 * row.
 */
package com.ellaza.obd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DbTest {
	private final Context mContext = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		// Dropping the singleton lets the next test open the database afresh.
		Db.destoryInstance();
	}

	private static String columns(SQLiteDatabase db, String table) {
		// limit 0 returns the column names without reading any rows.
		Cursor c = db.rawQuery("select * from " + table + " limit 0", null);
		String s = String.join(",", c.getColumnNames());
		c.close();
		return s;
	}

	private static void assertUpgraded(SQLiteDatabase db) {
		assertEquals(11, db.getVersion());
		// Upgrades add columns at the end of existing tables, so only the tails are compared;
		// DeviceInfo is compared whole.
		assertTrue(columns(db, "CarInfo").endsWith("isModified,sn,mac,btType,btName"));
		assertTrue(columns(db, "SingleTrip").endsWith("errId,sync"));
		assertTrue(columns(db, "UploaderTask").endsWith("time,priority"));
		assertEquals("id,mac,name,version,vin,newVersion", columns(db, "DeviceInfo"));
	}

	@Test
	public void newDatabaseIsCreatedAtVersion8AndUpgradedTo11() {
		assertUpgraded(Db.getInstance(mContext).getUserDb());
		assertTrue(mContext.getDatabasePath("obd_sqlite.db").exists());
	}

	@Test
	public void oldVersion8DatabaseKeepsItsRowsAndIsUpgraded() {
		File file = mContext.getDatabasePath("obd_sqlite.db");
		file.getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
		// Builds the older schema with Db's own createTables, plus one trip row, before Db opens
		// the file.
		Db.createTables(old);
		old.execSQL("insert into SingleTrip(uid, tripLength) values(?, ?)", new Object[] { 1, 1500 });
		old.close();

		SQLiteDatabase db = Db.getInstance(mContext).getUserDb();
		assertUpgraded(db);
		Cursor c = db.rawQuery("select tripLength, sync from SingleTrip", null);
		c.moveToFirst();
		assertEquals(1500, c.getInt(0));
		// The sync column added by the upgrade is null on the row that existed before.
		assertTrue(c.isNull(1));
		c.close();
	}
}
