package com.ellaza.xiaoanobd.obd.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ellaza.xiaoanobd.R;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 关于页的版本更新检查 */
@RunWith(RobolectricTestRunner.class)
public class AppAboutPageTest extends Pages {

	@Test
	public void updateCheckToastsLatestVersion() {
		open(24, null);
		MobclickAgent.events.clear();
		v(R.id.rl_check_update).performClick();
		idle(1);
		assertEquals(app.getString(R.string.txt_str_latest_version), toast());
		assertArrayEquals(new String[] { "about_event", "点击版本更新", null }, MobclickAgent.events.get(0));
	}
}
