/*
 * Tests page 9, the maintenance plan. lastService rewrites the car row in the user database.
 * reopen leaves and reopens the page, then pumps two seconds so that queries finish. The plan is
 * fetched from the server, and its fetch time is kept in the "upkeep_date" preferences. The
 * assertions check the overdue, by-mileage and by-time displays, the cache reuse within a week, a
 * remote result taking over, error toasts, and the demo-device refusal.
 */
package com.ellaza.xiaoanobd.obd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ellaza.obd.Db;
import com.ellaza.obd.MaintenanceState;
import com.ellaza.obd.Manager;
import com.ellaza.obd.TestData;
import com.ellaza.xiaoanobd.R;
import com.ellaza.xiaoanobd.obd.bean.UpkeepInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Page 9: the maintenance plan of the user's car. */
@RunWith(RobolectricTestRunner.class)
public class UpkeepPageTest extends Pages {
	/**
	 * Milliseconds in a day.
	 */
	private static final long DAY = 86400000L;

	/**
	 * Backing out first when page 9 is already shown means open builds it again and runs its
	 * queries anew.
	 */
	private void reopen() throws Exception {
		if (current() == 9) {
			back();
		}
		open(9, null);
		run(2);
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences("upkeep_date", 0);
	}

	/** The car's last service: days ago and km driven since. */
	private void lastService(int daysAgo, int km) {
		// Sets the last service date that many days back, and sets its mileage that many km below
		// the current one, stored in metres: 2000 km is 2000000.
		Db.getInstance(app).getUserDb().execSQL("update CarInfo set lastMaintenanceDate=?, lastMaintenanceMileage=mileage-?",
				new Object[] { System.currentTimeMillis() - daysAgo * DAY, km * 1000 });
	}

	@Test
	public void overduePlanComesFromTheServerThenFromTheCacheUntilAWeekHasPassed() throws Exception {
		reopen();
		// last service in 2014: overdue by time
		MaintenanceState s = Manager.getInstance().queryMaintenanceInfoByLocalSchemeCache().state;
		assertEquals(View.GONE, v(R.id.line_loading).getVisibility());
		assertEquals("已超出保养时间", text(R.id.tv_last));
		// Overdue days are whole days, by integer division of the overdue milliseconds by DAY.
		assertEquals(s.getOverdueTime() / DAY + "", text(R.id.tv_kilometer));
		assertEquals("天", text(R.id.tv_unit));
		assertEquals(View.VISIBLE, v(R.id.btu_alreadyupkeep).getVisibility());
		assertEquals("已超过" + s.getOverduePeriodCount() + "个保养周期未保养", text(R.id.tv_noinfo));
		assertEquals("本次保养共3项，预计费用" + s.getTotalPrice() + "元", text(R.id.tv_cost));
		((RadioButton) v(R.id.rb_byMileage)).performClick();
		assertEquals("已超出保养里程", text(R.id.tv_last));
		// Switching to the mileage tab shows that the mileage is also overdue, with 0 left.
		assertEquals("0", text(R.id.tv_kilometer));
		ListView list = v(R.id.lv);
		assertEquals(4, list.getAdapter().getCount());
		// Clicking item 1 of the four plan items opens it.
		list.performItemClick(null, 1, 1);
		assertTrue(((UpkeepInfo) list.getAdapter().getItem(1)).isOpen());
		// The plan was fetched from the server during this test, so its time lies within the last
		// minute.
		long fetched = prefs().getLong("upkeep_date", 0);
		assertTrue(System.currentTimeMillis() - fetched < 60000);

		// A cache six days old is reused and keeps its time. At seven days it is fetched again,
		// and the stored time moves forward.
		prefs().edit().putLong("upkeep_date", fetched - 6 * DAY).commit();
		reopen();
		assertEquals("已超出保养时间", text(R.id.tv_last));
		assertEquals(fetched - 6 * DAY, prefs().getLong("upkeep_date", 0));
		prefs().edit().putLong("upkeep_date", fetched - 7 * DAY).commit();
		reopen();
		assertTrue(prefs().getLong("upkeep_date", 0) >= fetched);
	}

	@Test
	public void planByMileageOrByTimeWithItsTabs() throws Exception {
		// After 2000 km, the 3000 km left shown below puts the service interval at 5000 km for
		// these data, and this comfortable margin is shown in dark green.
		lastService(10, 2000);
		reopen();
		assertEquals("3000", text(R.id.tv_kilometer));
		assertEquals("km", text(R.id.tv_unit));
		assertEquals(app.getResources().getColor(R.color.dark_green),
				((TextView) v(R.id.tv_kilometer)).getCurrentTextColor());
		assertTrue(((RadioButton) v(R.id.rb_byMileage)).isChecked());
		assertTrue(text(R.id.tv_time).startsWith("下次保养日期："));
		((RadioButton) v(R.id.rb_byTime)).performClick();
		assertEquals("天", text(R.id.tv_unit));
		assertEquals("校正时间", text(R.id.tv_revise));

		// After only 10 km, the plan falls back to time: about 170 days left, give or take one.
		// The mileage tab then only toasts that no mileage data exists.
		lastService(10, 10);
		reopen();
		assertTrue(((RadioButton) v(R.id.rb_byTime)).isChecked());
		assertEquals(170, Integer.parseInt(text(R.id.tv_kilometer)), 1);
		((RadioButton) v(R.id.rb_byMileage)).performClick();
		assertEquals("当前保养按时间推算，暂无里程数据", toast());
		// The correction leads to page 25.
		v(R.id.tv_revise).performClick();
		idle(1);
		assertEquals(25, current());
	}

	@Test
	public void theMileageTabShowsTheRemoteResultOverTheCachedPlan() throws Exception {
		lastService(10, 2000);
		reopen();
		// The second reopen is expected to use the cached plan, which still shows 3000 km.
		reopen();
		assertEquals("3000", text(R.id.tv_kilometer));
		lastService(10, 4000);
		// After 4000 km, a remote query is made. Switching tabs re-renders the page with its
		// result: 1000 km left, in dark yellow.
		Manager.getInstance().queryRemoteMaintenanceInfo();
		run(2);
		((RadioButton) v(R.id.rb_byTime)).performClick();
		((RadioButton) v(R.id.rb_byMileage)).performClick();
		assertEquals("1000", text(R.id.tv_kilometer));
		assertEquals(app.getResources().getColor(R.color.dark_yellow),
				((TextView) v(R.id.tv_kilometer)).getCurrentTextColor());
	}

	@Test
	public void remoteErrorsAreAlerted() throws Exception {
		// An empty token gives the not-logged-in toast, and the loading view is hidden again.
		Db.getInstance(app).getUserDb().execSQL("update UserInfo set token=?", new Object[] { "" });
		reopen();
		assertEquals("您尚未登录，请先登录", toast());
		assertEquals(View.GONE, v(R.id.line_loading).getVisibility());

		Db.getInstance(app).getUserDb().execSQL("update UserInfo set token=?", new Object[] { TestData.TOKEN });
		// A negative distance puts the last service mileage above the current one. The server
		// result is then reported as a car parameter error.
		lastService(10, -5);
		reopen();
		assertEquals("车辆参数有误，请先校正", toast());
		// on to the correction page
		assertEquals(25, current());
	}

	@Test
	public void aDemoDeviceCannotBeCorrected() throws Exception {
		// With the demo device open, the submit icon is hidden and the correction is refused with
		// a toast, so the page stays on 9.
		Manager.getInstance().openDemoDevice();
		open(9, null);
		assertEquals(View.GONE, v(R.id.iv_gosubmitupkeepinfo).getVisibility());
		// checked before the demo trip starts (1.5 s on), which would open the dashboard
		v(R.id.tv_revise).performClick();
		assertEquals("演示设备不能设置此项", toast());
		assertEquals(9, current());
	}
}
