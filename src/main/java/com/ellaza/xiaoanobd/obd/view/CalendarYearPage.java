/*
 * Shows a grid of twelve month cells at page position 39. Each cell is labelled with its number
 * and a localized month word, through a SimpleAdapter that binds ItemText to tv_year. The back
 * button and the Back key both return to the flag captured by onAttachedToWindow.
 */
package com.ellaza.xiaoanobd.obd.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.ellaza.xiaoanobd.R;
import com.ellaza.xiaoanobd.obd.BasePage;
import com.ellaza.xiaoanobd.obd.framework.model.ActivityInterface;
import com.ellaza.xiaoanobd.obd.framework.model.MAnimation;

import java.util.ArrayList;
import java.util.HashMap;

public class CalendarYearPage extends BasePage implements
		android.view.View.OnClickListener, AdapterView.OnItemClickListener {

	private View mTitleView;
	/**
	 * Return target; it is 1 until onAttachedToWindow sets it.
	 */
	private int mFromViewFlag = 1;
	private GridView mGridView;
	/**
	 * Backing list for the adapter, holding one map per month keyed by ItemText.
	 */
	ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();

	public CalendarYearPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mTitleView = mAif.getTitleView(getMyViewPosition());
		mTitleView.findViewById(R.id.btn_back).setOnClickListener(this);
		mGridView = (GridView) view.findViewById(R.id.gridview);

		// i runs from 1 to 12, so cell 0 reads "1" followed by the month string and cell 11 reads
		// "12" followed by it.
		for (int i = 1; i < 13; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			String txt_month = mContext.getResources().getString(
					R.string.txt_str_month);
			map.put("ItemText", String.valueOf(i) + txt_month);// 按序号做ItemText
			lstImageItem.add(map);
		}
		// 生成适配器，数组===〉ImageItem
		SimpleAdapter saImageItems = new SimpleAdapter(
				mContext,
				lstImageItem,// 数据来源
				R.layout.item_grid_years,// item_grid_years的XML实现

				// 动态数组与ImageItem对应的子项
				new String[] { "ItemText" },

				// 对应的TextView ID
				new int[] { R.id.tv_year });

		// 添加并且显示
		mGridView.setAdapter(saImageItems);

		// 添加消息处理
		mGridView.setOnItemClickListener(this);
	}

	@Override
	public int getMyViewPosition() {
		return 39;
	}

	@Override
	public void onAttachedToWindow(int notifyFlag, int k) {
		mFromViewFlag = notifyFlag;
	}

	/**
	 * Shared by the back button and the Back key, so both leave the same way with the right-slide
	 * animation.
	 */
	private void goBack() {
		mAif.showPrevious(mFromViewFlag, MAnimation.push_right_in, MAnimation.push_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			goBack();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Back returns to the previous page and is reported as handled; other keys go on as usual.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
