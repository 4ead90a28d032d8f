/*
 * Lists maintenance items from UpkeepInfo. Each row shows the title, the price followed by the
 * upkeepprice3 string, an urgent marker for urgent items only, and a description line that appears
 * only while the item's open flag is set.
 */
package com.ellaza.xiaoanobd.obd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ellaza.xiaoanobd.R;
import com.ellaza.xiaoanobd.obd.bean.UpkeepInfo;

import java.util.ArrayList;

/**
 * 保养项目列表: 名称, 价格, 紧急标记; 展开的行显示说明
 */
public class UpkeepAdapter extends ArrayAdapter<UpkeepInfo> {

	public UpkeepAdapter(Context context, ArrayList<UpkeepInfo> infos) {
		super(context, 0, infos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_upkeep, parent, false);
		}
		UpkeepInfo info = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_upkeep_title)).setText(info.getTitle());
		((TextView) convertView.findViewById(R.id.tv_upkeep_price)).setText(info.getmPrice()
				+ getContext().getString(R.string.upkeepprice3));
		// Visibility is set both ways because a recycled row keeps whatever state the previous
		// item left on it.
		convertView.findViewById(R.id.tv_upkeep_urgent).setVisibility(info.isUrgent() ? View.VISIBLE : View.GONE);
		TextView attr = (TextView) convertView.findViewById(R.id.tv_upkeep_attr);
		attr.setText(info.getAttr());
		// GONE rather than INVISIBLE, so a closed item's row collapses. The flag is only read
		// here, so a change shows once the row is bound again.
		attr.setVisibility(info.isOpen() ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
