package com.ellaza.xiaoanobd.obd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.widget.EditText;

import com.ellaza.obd.TestData;
import com.ellaza.xiaoanobd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 找回密码页经 UserCenter 到服务器替身 */
@RunWith(RobolectricTestRunner.class)
public class UserRetrievePageTest extends Pages {

	private void submit(String account, String expectedToast) throws InterruptedException {
		open(42, null);
		((EditText) v(R.id.loginName)).setText(account);
		v(R.id.txt_submit_retrieve).performClick();
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			idle(1);
			if (expectedToast.equals(toast())) {
				return;
			}
		}
		fail("no toast " + expectedToast);
	}

	@Test
	public void retrievalReachesTheServerAndReturns() throws Exception {
		submit(TestData.ACCOUNT, app.getString(R.string.event_retrieve_succ));
		assertEquals("[" + TestData.ACCOUNT + "]", server.retrieveRequests().toString());
		assertEquals(1, current());
	}

	@Test
	public void unknownAccountShowsTheServerError() throws Exception {
		submit("13900000000", app.getString(UserCenterError_server.RETRIEVE_ERROR.getString(1001)));
		assertEquals(0, server.retrieveRequests().size());
		assertEquals(42, current());
	}
}
