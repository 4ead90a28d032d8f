/*
 * Two helpers. One turns keep-screen-on on or off for an activity's window. The other renders a
 * ScrollView's whole content onto a white background and saves it as the share picture.
 */
package com.ellaza.xiaoanobd.obd.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.WindowManager;
import android.widget.ScrollView;

import com.ellaza.xiaoanobd.obd.Configs;

import java.io.File;

public class ScreenShotUtils {

	/** 行车页面保持屏幕常亮, 其它页面取消 */
	public static void isBright(boolean bright, Context context) {
		// A context that is not an Activity has no window to flag, so it is ignored.
		if (context instanceof Activity) {
			if (bright) {
				((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			} else {
				((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
	}

	/** 截取整个滚动内容, 存为分享图片 Configs.SHARE_PIC_PATH; 失败返回 null */
	public static Bitmap shotBitmap(ScrollView scrollView) {
		int height = 0;
		// The height is the sum of the children's heights, not the visible area, so content
		// scrolled out of view is captured too.
		for (int i = 0; i < scrollView.getChildCount(); i++) {
			height += scrollView.getChildAt(i).getHeight();
		}
		// Before layout the sizes are zero, and createBitmap throws on a zero size, so null is
		// returned instead.
		if (scrollView.getWidth() <= 0 || height <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		scrollView.draw(canvas);
		return PictureActivityUtil.savePng(bitmap, new File(Configs.SHARE_PIC_PATH)) ? bitmap : null;
	}
}
