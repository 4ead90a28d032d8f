/*
 * Shows a calendar that marks the days on which trips started. The constructor sets up the title
 * bar and a picker covering one year back to one year ahead. Trip data is read only when the
 * opening animation ends: each trip's start date is sorted into normal or bad days by whether
 * errId is empty, and a toast is shown when no trips arrived. The back button and the back key
 * both return to the page recorded in onAttachedToWindow.
 */
package com.ellaza.xiaoanobd.obd.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

import com.ellaza.obd.SingleTripInfo;
import com.ellaza.xiaoanobd.R;
import com.ellaza.xiaoanobd.obd.BasePage;
import com.ellaza.xiaoanobd.obd.framework.model.ActivityInterface;
import com.ellaza.xiaoanobd.obd.framework.model.MAnimation;
import com.ellaza.xiaoanobd.obd.widget.calendar.CalendarPickerView;
import com.ellaza.xiaoanobd.obd.widget.calendar.MonthCellDescriptor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DriveHistoryPage extends BasePage implements View.OnClickListener,
		CalendarPickerView.OnDateClickedListener {

	/**
	 * Page that opened this one, set in onAttachedToWindow and used by goBack.
	 */
	private int mFromViewFlag = 1;

	// 展示数据的容器
	private ArrayList<Object> mDriveInfos;
	private View mView;

	private CalendarPickerView calendar;

	public DriveHistoryPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mView = view;
		initView();
	}

	private void initView() {
		View view = mAif.getTitleView(getMyViewPosition());
		view.findViewById(R.id.btn_back).setOnClickListener(this);
		// The year label is hidden, so its page-39 branch in onClick is not reached while it stays
		// gone.
		view.findViewById(R.id.tv_year).setVisibility(View.GONE);
		view.findViewById(R.id.tv_year).setOnClickListener(this);

		// The picker range runs from a year before today (the first argument) to a year after.
		Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, 1);

		Calendar lastYear = Calendar.getInstance();
		lastYear.add(Calendar.YEAR, -1);

		calendar = (CalendarPickerView) mView.findViewById(R.id.calendar_view);
		calendar.init(lastYear.getTime(), nextYear.getTime());
		calendar.setBackgroundColor(Color.WHITE);
		calendar.setOnDateClickedListener(this);
	}

	/**
	 * 更新标有驾驶行为的时间
	 */
	private void updateCalendar() {
		ArrayList<Date> normalDates = new ArrayList<Date>();
		ArrayList<Date> badDates = new ArrayList<Date>();

		// Each element is cast to SingleTripInfo, so the list must hold only trips or the cast
		// throws ClassCastException.
		for (int i = 0; i < mDriveInfos.size(); i++) {
			SingleTripInfo singleTripInfo = (SingleTripInfo) mDriveInfos.get(i);
			// A null or empty errId marks a normal day; any other value marks a bad day.
			if (TextUtils.isEmpty(singleTripInfo.errId)) {
				normalDates.add(new Date(singleTripInfo.startTime));
			} else {
				badDates.add(new Date(singleTripInfo.startTime));
			}
		}

		// Each list is handed to the picker only when it has at least one date.
		if (!normalDates.isEmpty()) {
			calendar.normalDayDates(normalDates);
		}

		if (!badDates.isEmpty()) {
			calendar.badDayDates(badDates);
		}
	}

	@Override
	public void onDateClicked(MonthCellDescriptor date) {
	}

	@Override
	public int getMyViewPosition() {
		return 6;
	}

	@Override
	public void onAttachedToWindow(int fromViewPosition, int x) {
		mFromViewFlag = fromViewPosition;
	}

	@Override
	public void onDetachedFromWindow(int toWhere) {

	}

	/**
	 * 打开页面, 获取数据
	 */
	@Override
	public void onAnimationEnd(Animation animation, int x) {
		// Data is read after the opening animation rather than in the constructor, from the filter
		// object set when the page was shown.
		mDriveInfos = getFilterObj().getObjs();

		if (mDriveInfos != null && mDriveInfos.size() > 0) {
			updateCalendar();

			calendar.postDelayed(new Runnable() {
				@Override
				public void run() {
				}
			}, 100);
		} else {
			// A null or empty list leaves the calendar unmarked and shows a failure toast.
			String string = mContext.getResources().getString(
					R.string.txt_str_page_failed);
			Toast.makeText(mContext, string,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onKeyDown(int key, KeyEvent event) {
		// Back goes back and is reported as handled.
		if (key == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(key, event);
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_year:
			goCalendarYearPage();
			break;
		case R.id.btn_back:
			goBack();
			break;
		}
	}

	/**
	 * 年份日历
	 */
	private void goCalendarYearPage() {
		// Opens page 39 from page 6 with a push-left transition.
		mAif.showPage(getMyViewPosition(), 39,
				-1, null, -1, MAnimation.push_left_in,
				MAnimation.push_left_out);
	}

	private void goBack() {
		// Unlike the detail page, no filter object is passed back to the previous page.
		mAif.showPrevious(mFromViewFlag, MAnimation.push_right_in,
				MAnimation.push_right_out);
	}

}
