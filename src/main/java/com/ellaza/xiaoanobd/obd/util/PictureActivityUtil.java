/*
 * Drives the avatar flow. A photo is taken into a temp file or picked from the gallery. Either one
 * goes to the system crop activity for a 150×150 square, and the result is stored and reloaded as
 * a PNG per user id. Each request casts the ActivityInterface to Activity and uses the codes
 * defined here. The page's onActivityResult must match those codes and call the next step.
 * getRoundedCornerBitmap makes a rounded copy for display.
 */
package com.ellaza.xiaoanobd.obd.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.ellaza.xiaoanobd.obd.framework.Configs;
import com.ellaza.xiaoanobd.obd.framework.model.ActivityInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像: 拍照 (168), 相册 (169), 裁剪 (170), 按用户保存的裁剪图。
 * 请求经 ActivityInterface 背后的 Activity 发出, 结果回到页面的 onActivityResult。
 */
public class PictureActivityUtil {
	public static final int CAMERA_WITH_DATA = 168;
	public static final int PHOTO_PICKED_WITH_DATA = 169;
	public static final int PHOTO_CROPED_WITH_DATA = 170;
	/** 拍照临时文件 temp.jpg 与头像文件所在目录 */
	public static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory(),
			Configs.FILE_PATH + "/photo");

	public static void doTakePhoto(ActivityInterface aif) {
		// The directory is created first because the camera app writes the full image straight to
		// temp.jpg through EXTRA_OUTPUT.
		PHOTO_DIR.mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(PHOTO_DIR, "temp.jpg")));
		((Activity) aif).startActivityForResult(intent, CAMERA_WITH_DATA);
	}

	public static void doPickPhotoFromGallery(ActivityInterface aif) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		// Any image type is accepted. The chosen URI comes back as the result Intent's data, which
		// doCropPhoto reads.
		intent.setType("image/*");
		((Activity) aif).startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	/** 裁剪拍照得到的 temp.jpg */
	public static void doCropCameraPhoto(ActivityInterface aif, Intent data) {
		// Crops from the fixed temp.jpg path, because the camera was told through EXTRA_OUTPUT to
		// write there.
		startCrop(aif, Uri.fromFile(new File(PHOTO_DIR, "temp.jpg")));
	}

	/** 裁剪相册选中的图片 */
	public static void doCropPhoto(Context context, ActivityInterface aif, Intent data) {
		startCrop(aif, data.getData());
	}

	private static void startCrop(ActivityInterface aif, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// Lets the crop app read a content URI that the gallery returned.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// Asks for a 1:1 selection scaled to 150×150 pixels. return-data asks for the bitmap
		// inside the result Intent rather than in a file.
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		((Activity) aif).startActivityForResult(intent, PHOTO_CROPED_WITH_DATA);
	}

	private static File avatarFile(String userId) {
		// One file per user id: user 42, for example, maps to avatar_42.png in PHOTO_DIR. Saving
		// and loading both use this path.
		return new File(PHOTO_DIR, "avatar_" + userId + ".png");
	}

	/** 该用户保存过的头像, 没有则 null */
	public static Bitmap getCropPhotoFromSdcard(String userId) {
		File file = avatarFile(userId);
		// decodeFile returns null for a file that exists but cannot be decoded as an image.
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	public static void savePhoto2Sdcard(Bitmap bitmap, String userId) {
		savePng(bitmap, avatarFile(userId));
	}

	/** 存为 PNG (建好目录), 成功返回 true */
	static boolean savePng(Bitmap bitmap, File file) {
		// The folder is created so a first save works. ScreenShotUtils uses this method for its
		// share picture too.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			return true;
		} catch (IOException e) {
			// An IOException while opening, writing or closing the stream gives false.
			return false;
		}
	}

	/** 圆角 (半径 10dp) 副本; 调用方只用圆角, 不用 circle */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, Context context, boolean circle) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// 10dp converted to pixels, for example 20px on a screen with density 2.0.
		float radius = 10 * context.getResources().getDisplayMetrics().density;
		// The rounded mask is drawn first. SRC_IN then keeps the bitmap's pixels only where the
		// mask is opaque, leaving the corners transparent.
		canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, new Rect(0, 0, w, h), new Rect(0, 0, w, h), paint);
		return output;
	}
}
