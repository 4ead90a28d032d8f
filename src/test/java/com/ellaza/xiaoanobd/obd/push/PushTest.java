/*
 * Checks push binding: openSinglePush sends the user id, channel id, push user id and token to the
 * local ObdServer, which records each binding, and the push Utils read manifest meta-data and
 * store the user and channel ids. The server is started per test and stopped in finally even when
 * an assertion fails.
 */
package com.ellaza.xiaoanobd.obd.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.ellaza.stubs.ObdServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** 推送绑定请求和保存的推送 id */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void openSinglePushPostsTheIdsAndToken() throws Exception {
		ObdServer server = ObdServer.start();
		try {
			new OBDPushSearcherImpl(RuntimeEnvironment.getApplication()).openSinglePush("u1", "ch1", "bd1", "t1");
			// Polls every 10 ms for up to 3000 rounds, about 30 seconds, because the binding
			// reaches the server asynchronously.
			for (int i = 0; i < 3000 && server.pushBindings().isEmpty(); i++) {
				Thread.sleep(10);
			}
			if (server.pushBindings().isEmpty()) {
				fail("no push bind");
			}
			Map<String, String> b = server.pushBindings().get(0);
			assertEquals("u1", b.get("userId"));
			assertEquals("ch1", b.get("channelID"));
			assertEquals("bd1", b.get("bdUserId"));
			assertEquals("t1", b.get("token"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void utilsKeepUserAndChannelIdsAndReadMetaData() {
		Application app = RuntimeEnvironment.getApplication();
		Bundle meta = new Bundle();
		meta.putString("api_key", "k1");
		// Puts the meta-data into the package info Robolectric serves, so getMetaValue reads
		// api_key from it and returns null for a key that is absent.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
		assertEquals("k1", Utils.getMetaValue(app, "api_key"));
		assertNull(Utils.getMetaValue(app, "other"));
		// Before any set, both ids read back as empty strings, not null.
		assertEquals("", Utils.getUserId(app));
		assertEquals("", Utils.getChannelID(app));
		Utils.setUserId(app, "u1");
		Utils.setChannelID(app, "ch1");
		assertEquals("u1", Utils.getUserId(app));
		assertEquals("ch1", Utils.getChannelID(app));
	}
}
