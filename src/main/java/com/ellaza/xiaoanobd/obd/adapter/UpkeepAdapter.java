package com.ellaza.xiaoanobd.obd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.xiaoanobd.R;
import com.ellaza.xiaoanobd.obd.bean.UpkeepInfo;

import java.util.ArrayList;

/**
 * 保养项目列表: 名称, 价格, 紧急标记; 展开的行显示说明
 */
public class UpkeepAdapter extends BaseAdapter {
	private final Context mContext;
	private final ArrayList<UpkeepInfo> mInfos;

	public UpkeepAdapter(Context context, ArrayList<UpkeepInfo> infos) {
		mContext = context;
		mInfos = infos;
	}

	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_upkeep, parent, false);
		}
		UpkeepInfo info = mInfos.get(position);
		((TextView) convertView.findViewById(R.id.tv_upkeep_title)).setText(info.getTitle());
		((TextView) convertView.findViewById(R.id.tv_upkeep_price)).setText(info.getmPrice()
				+ mContext.getString(R.string.upkeepprice3));
		convertView.findViewById(R.id.tv_upkeep_urgent).setVisibility(info.isUrgent() ? View.VISIBLE : View.GONE);
		TextView attr = (TextView) convertView.findViewById(R.id.tv_upkeep_attr);
		attr.setText(info.getAttr());
		attr.setVisibility(info.isOpen() ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
