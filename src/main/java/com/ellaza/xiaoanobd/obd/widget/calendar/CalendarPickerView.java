/*
 * Shows a scrolling list of months, each drawn as a Sunday-first grid; days with normal trips get
 * a green dot and days with fault trips a red one. init fills the month list from a date range,
 * normalDayDates and badDayDates fill two sets of day keys, and each change tells the adapter to
 * redraw. MonthView, an inner class, reads those shared sets both when drawing and when turning a
 * tap into a day, which it hands to the listener as a MonthCellDescriptor. Day keys pack year,
 * zero-based month and day into one int so sets can be checked quickly while drawing.
 */
package com.ellaza.xiaoanobd.obd.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * 月历列表: init 给出的每个月一格, 有正常行程的日子标绿, 有故障行程的标红 (两者都有时标红);
 * 点击某天回调 OnDateClickedListener。
 */
public class CalendarPickerView extends ListView {

	public interface OnDateClickedListener {
		void onDateClicked(MonthCellDescriptor date);
	}

	/**
	 * One character per weekday in Sunday-to-Saturday order, matching the grid columns.
	 */
	private static final String WEEK = "日一二三四五六";
	private final List<Calendar> mMonths = new ArrayList<Calendar>();
	/**
	 * Keys built by key(), one per calendar day, filled by mark().
	 */
	private final HashSet<Integer> mNormalDays = new HashSet<Integer>();
	private final HashSet<Integer> mBadDays = new HashSet<Integer>();
	private OnDateClickedListener mListener;
	private final BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return mMonths.size();
		}

		@Override
		public Object getItem(int position) {
			return mMonths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled views come from this same getView, so reuse only swaps in a new month and
			// redraws.
			MonthView view = convertView != null ? (MonthView) convertView : new MonthView(getContext());
			view.mMonth = mMonths.get(position);
			view.invalidate();
			return view;
		}
	};

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setAdapter(mAdapter);
	}

	/** 显示 min 到 max 所在的各月, 停在今天所在的月 (不在范围内时停在最后一月) */
	public void init(Date min, Date max) {
		mMonths.clear();
		// Both ends are cut to the first of their month, so the loop includes the month of max
		// even when max falls late in it.
		Calendar month = monthOf(min);
		Calendar last = monthOf(max);
		// If min's month is after max's, nothing is added and the list is empty.
		while (!month.after(last)) {
			mMonths.add((Calendar) month.clone());
			month.add(Calendar.MONTH, 1);
		}
		mAdapter.notifyDataSetChanged();
		// indexOf matches because monthOf builds every entry the same way, at midnight on the
		// first with zero milliseconds.
		int index = mMonths.indexOf(monthOf(new Date()));
		setSelection(index >= 0 ? index : mMonths.size() - 1);
	}

	public void setOnDateClickedListener(OnDateClickedListener listener) {
		mListener = listener;
	}

	/** 标出有正常行程的日子 */
	public void normalDayDates(ArrayList<Date> dates) {
		mark(mNormalDays, dates);
	}

	/** 标出有故障行程的日子 */
	public void badDayDates(ArrayList<Date> dates) {
		mark(mBadDays, dates);
	}

	private void mark(HashSet<Integer> days, ArrayList<Date> dates) {
		// Each call replaces the earlier marks rather than adding to them.
		days.clear();
		for (Date date : dates) {
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			days.add(key(c));
		}
		mAdapter.notifyDataSetChanged();
	}

	private static int key(Calendar c) {
		// The zero-based month and the day each fit in two decimal digits, so keys stay distinct:
		// year Y, March 5 gives Y × 10000 + 205.
		return c.get(Calendar.YEAR) * 10000 + c.get(Calendar.MONTH) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}

	private static Calendar monthOf(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Milliseconds are not reset by this set call, hence the separate line after it; without
		// it months would not compare equal.
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1, 0, 0, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/** 一个月: 标题, 星期行, 6 行 × 7 列日期 */
	private class MonthView extends View {
		Calendar mMonth;
		/**
		 * Sizes are in dp, multiplied by screen density to get pixels.
		 */
		private final float mDensity = getResources().getDisplayMetrics().density;
		private final float mTitle = 40 * mDensity, mHeader = 30 * mDensity, mRow = 44 * mDensity;
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		MonthView(Context context) {
			super(context);
			mPaint.setTextAlign(Paint.Align.CENTER);
		}

		/** 本月 1 号前空出的格数 */
		private int offset() {
			// mMonth is always the first of the month, so this counts empty cells from Sunday: a
			// month starting on Wednesday gives 3.
			return mMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Height is fixed at title plus header plus six rows, enough for any month; offset 6
			// with 31 days reaches index 36, which is still row 5.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (mTitle + mHeader + 6 * mRow));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float cell = getWidth() / 7f;
			mPaint.setTextSize(18 * mDensity);
			mPaint.setColor(0xFF333333);
			canvas.drawText(String.format(Locale.US, "%d年%d月", mMonth.get(Calendar.YEAR),
					mMonth.get(Calendar.MONTH) + 1), getWidth() / 2f, mTitle * 0.7f, mPaint);
			mPaint.setTextSize(14 * mDensity);
			mPaint.setColor(0xFF888888);
			for (int i = 0; i < 7; i++) {
				canvas.drawText(WEEK.substring(i, i + 1), cell * (i + 0.5f), mTitle + mHeader * 0.7f, mPaint);
			}
			// A clone is stepped through the days so mMonth stays on the first for offset().
			Calendar day = (Calendar) mMonth.clone();
			int days = mMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
			for (int d = 1; d <= days; d++) {
				day.set(Calendar.DAY_OF_MONTH, d);
				int index = offset() + d - 1;
				// Column is index mod 7 and row index div 7: offset 3 and day 10 give index 12, so
				// column 5, row 1.
				float cx = cell * (index % 7 + 0.5f), cy = mTitle + mHeader + mRow * (index / 7 + 0.5f);
				boolean bad = mBadDays.contains(key(day)), normal = mNormalDays.contains(key(day));
				if (bad || normal) {
					// When a day is in both sets, red wins over green.
					mPaint.setColor(bad ? 0xFFFF5777 : 0xFF35BDB2);
					canvas.drawCircle(cx, cy, Math.min(cell, mRow) * 0.4f, mPaint);
				}
				// Marked days get white numbers to show over the dot.
				mPaint.setColor(bad || normal ? 0xFFFFFFFF : 0xFF333333);
				canvas.drawText(String.valueOf(d), cx, cy + 5 * mDensity, mPaint);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP && event.getY() > mTitle + mHeader) {
				// Reverses the drawing layout: the row comes from height below the header, the
				// column from x × 7 / width.
				int index = (int) ((event.getY() - mTitle - mHeader) / mRow) * 7 + (int) (event.getX() * 7 / getWidth());
				int d = index - offset() + 1;
				// Taps on leading blanks or on cells after the month's last day give an
				// out-of-range d and are ignored.
				if (d >= 1 && d <= mMonth.getActualMaximum(Calendar.DAY_OF_MONTH) && mListener != null) {
					Calendar day = (Calendar) mMonth.clone();
					day.set(Calendar.DAY_OF_MONTH, d);
					mListener.onDateClicked(new MonthCellDescriptor(day.getTime(),
							mNormalDays.contains(key(day)), mBadDays.contains(key(day))));
				}
			}
			// Returning true for every event, ACTION_DOWN included, is what makes the later
			// ACTION_UP arrive here.
			return true;
		}
	}
}
