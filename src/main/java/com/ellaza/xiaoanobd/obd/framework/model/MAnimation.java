/*
 * Seven shared Animation instances held in static fields and loaded from anim resources. Each call
 * to load replaces all seven, and they stay null until the first call.
 */
package com.ellaza.xiaoanobd.obd.framework.model;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ellaza.xiaoanobd.R;

/**
 * Page animations shared by all pages; load() fills them before the first page is shown.
 */
public class MAnimation {
	public static Animation push_left_in, push_left_out, push_right_in, push_right_out, push_down_out,
			fade_in_map1, fade_out_map1;

	public static void load(Context context) {
		push_left_in = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
		push_left_out = AnimationUtils.loadAnimation(context, R.anim.push_left_out);
		push_right_in = AnimationUtils.loadAnimation(context, R.anim.push_right_in);
		push_right_out = AnimationUtils.loadAnimation(context, R.anim.push_right_out);
		push_down_out = AnimationUtils.loadAnimation(context, R.anim.push_down_out);
		// The two fade fields are loaded from the slide_in_alpha and slide_out_alpha resources.
		fade_in_map1 = AnimationUtils.loadAnimation(context, R.anim.slide_in_alpha);
		fade_out_map1 = AnimationUtils.loadAnimation(context, R.anim.slide_out_alpha);
	}
}
