/*
 * Starts the framework MainActivity, idles its looper two seconds, and checks that the current
 * page is a MainPage whose view, looked up through Configs.VIEW_POSITION_MAIN, is the single child
 * of page_container.
 */
package com.ellaza.xiaoanobd.obd.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.ellaza.xiaoanobd.R;
import com.ellaza.xiaoanobd.obd.framework.view.MainPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void showsItsMainPageAfterStart() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(a.getCurrentPage() instanceof MainPage);
		ViewGroup container = (ViewGroup) a.findViewById(R.id.page_container);
		assertEquals(1, container.getChildCount());
		// assertSame, so the container must hold the page's own view object.
		assertSame(a.getPageObjByPos(Configs.VIEW_POSITION_MAIN).getView(), container.getChildAt(0));
	}
}
