/*
 * Robolectric tests of UserCar and LocalUserCarResult: parsing cars from server JSON, storing them
 * for a user in the user database and loading them back, including the cases where nobody is
 * logged in. setUp takes the database from the Db singleton, and tearDown calls
 * Db.destoryInstance.
 */
package com.ellaza.obd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

@RunWith(RobolectricTestRunner.class)
public class UserCarTest {
	private SQLiteDatabase mDb;

	@Before
	public void setUp() {
		mDb = Db.getInstance(RuntimeEnvironment.getApplication()).getUserDb();
	}

	@After
	public void tearDown() {
		Db.destoryInstance();
	}

	/**
	 * Builds one car as the server's JSON, with drivering_length and maintain_length in
	 * kilometres; car_model_id is "gen-" plus the car id, and sn is "SN" plus it.
	 */
	static JSONObject car(String carId, String plate, double km) throws Exception {
		return new JSONObject().put("car_id", carId).put("car_code", plate).put("car_model_id", "gen-" + carId)
				.put("drivering_length", km).put("maintain_length", 1.5).put("buy_time", 1385078400000L)
				.put("sn", "SN" + carId).put("mac", "00:1D:A5:68:98:8B");
	}

	/**
	 * Inserts the user as current; other rows keep their isCurrent, so ServerJobsTest.login clears
	 * it first.
	 */
	static void addUser(SQLiteDatabase db, String userId, String token) {
		db.execSQL("insert into UserInfo(userId, account, name, token, isCurrent) values(?, ?, ?, ?, 1)",
				new Object[] { userId, userId + "@mail", "name", token });
	}

	@Test
	public void carsFromServerJsonAreStoredAndLoadedForTheCurrentUser() throws Exception {
		addUser(mDb, "u1", "t1");
		JSONObject json = new JSONObject().put("code", 200)
				.put("arrays", new JSONArray().put(car("c1", "京A12345", 40.5)).put(car("c2", "京B1", 0)));
		UserCar[] cars = UserCar.createArrayFromJson(json);
		// Kilometres are stored times 1000: 40.5 gives 40500, and 1.5 gives 1500.
		assertEquals(40500, cars[0].totalMileage);
		assertEquals(1500, cars[0].lastMaintenanceMileage);
		assertEquals(2013, cars[0].purchaseDate.year);
		assertTrue(UserCar.storeUserCars("u1", cars));
		// 再存一次按 carId 更新, 不会重复
		cars[0].totalMileage = 41000;
		assertTrue(UserCar.storeUserCars("u1", cars));

		LocalUserCarResult result = new LocalUserCarResult();
		assertTrue(result.load());
		assertEquals(Manager.CarInfoResponseErr.none, result.errCode);
		// The count stays at two, and the first car's changed total is what loads.
		assertEquals(2, result.userCars.length);
		assertEquals("京A12345", result.userCars[0].licensePlate);
		assertEquals(41000, result.userCars[0].totalMileage);
		assertEquals("SNc1", result.userCars[0].sn);
		assertEquals(22, result.userCars[0].purchaseDate.day);
		// A car stored with 0 km still counts as valid.
		assertTrue(result.userCars[1].isValid());
	}

	@Test
	public void loadClosesItsCursor() throws Exception {
		addUser(mDb, "u1", "t1");
		assertTrue(UserCar.storeUserCars("u1", UserCar.createArrayFromJson(
				new JSONObject().put("arrays", new JSONArray().put(car("c1", "A", 1))))));
		// CloseGuard errors are counted before loading, so a cursor left unclosed by either load
		// would raise the count.
		int open = ShadowCloseGuard.getErrors().size();
		UserCar car = new UserCar();
		assertTrue(car.load(1));
		// Row 2 does not exist, so load returns false, and that path must close its cursor too.
		assertFalse(car.load(2));
		assertEquals(open, ShadowCloseGuard.getErrors().size());
	}

	@Test
	public void unknownUserIsNotStored() throws Exception {
		UserCar[] cars = UserCar.createArrayFromJson(new JSONObject().put("arrays", new JSONArray().put(car("c1", "A", 1))));
		// Storing for a userId with no UserInfo row fails.
		assertFalse(UserCar.storeUserCars("nobody", cars));
	}

	@Test
	public void nobodyLoggedInGivesNotLogined() {
		LocalUserCarResult result = new LocalUserCarResult();
		assertFalse(result.load());
		assertEquals(Manager.CarInfoResponseErr.notLogined, result.errCode);
		// 当前用户没有 token 也算未登录
		addUser(mDb, "u1", "");
		assertFalse(result.load());
		// With a current user whose token is empty, load fails with errCode 8 and an empty array
		// rather than null.
		assertEquals(8, result.errCode);
		assertEquals(0, result.userCars.length);
	}
}
