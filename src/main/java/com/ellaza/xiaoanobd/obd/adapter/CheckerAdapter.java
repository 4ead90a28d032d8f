/*
 * Shows diagnosis messages in a list, one item_checker row per message with its title and detail.
 * Rows the list hands back are reused and refilled, so both text fields are set on every call.
 */
package com.ellaza.xiaoanobd.obd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ellaza.obd.CheckerMessage;
import com.ellaza.xiaoanobd.R;

/**
 * 诊断结果列表: 每条提示一行 (标题, 说明)
 */
public class CheckerAdapter extends ArrayAdapter<CheckerMessage> {

	public CheckerAdapter(Context context, CheckerMessage[] messages) {
		super(context, 0, messages);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when there is none to recycle. Passing false leaves attaching
			// the row to the list.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_checker, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_checker_title)).setText(getItem(position).title);
		((TextView) convertView.findViewById(R.id.tv_checker_detail)).setText(getItem(position).detail);
		return convertView;
	}
}
