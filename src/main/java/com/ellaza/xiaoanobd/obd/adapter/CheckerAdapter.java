package com.ellaza.xiaoanobd.obd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.obd.CheckerMessage;
import com.ellaza.xiaoanobd.R;

/**
 * 诊断结果列表: 每条提示一行 (标题, 说明)
 */
public class CheckerAdapter extends BaseAdapter {
	private final Context mContext;
	private final CheckerMessage[] mMessages;

	public CheckerAdapter(Context context, CheckerMessage[] messages) {
		mContext = context;
		mMessages = messages == null ? new CheckerMessage[0] : messages;
	}

	@Override
	public int getCount() {
		return mMessages.length;
	}

	@Override
	public Object getItem(int position) {
		return mMessages[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_checker, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_checker_title)).setText(mMessages[position].title);
		((TextView) convertView.findViewById(R.id.tv_checker_detail)).setText(mMessages[position].detail);
		return convertView;
	}
}
