/*
 * Lists fuel types, each row with a name, a price and a checkbox. The price is stored in cents and
 * shown in yuan with two decimals, followed by the currency string. Each row reads the current oil
 * setting from Manager to decide whether its box is ticked.
 */
package com.ellaza.xiaoanobd.obd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ellaza.obd.Manager;
import com.ellaza.obd.OilSetting;
import com.ellaza.obd.OilType;
import com.ellaza.xiaoanobd.R;
import com.ellaza.xiaoanobd.obd.util.DecFormatUtil;

/**
 * 油品列表: 名称, 价格, 勾选框 cb_type (当前选用且未用自定义油价的油品打勾)
 */
public class GasoCostAdapter extends ArrayAdapter<OilType> {

	public GasoCostAdapter(Context context, OilType[] oilTypes) {
		super(context, 0, oilTypes);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_gasocost, parent, false);
		}
		OilType type = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_oil_name)).setText(type.name);
		((TextView) convertView.findViewById(R.id.tv_oil_price)).setText(DecFormatUtil
				.format2dot2(type.priceInCent / 100f) + getContext().getString(R.string.txt_str_money));
		// The setting is loaded for each row, so the ticks follow the saved setting every time a
		// row is bound. While a custom price is in use, no box is ticked.
		OilSetting setting = Manager.getInstance().loadCurrentOilSetting();
		((CheckBox) convertView.findViewById(R.id.cb_type)).setChecked(!setting.useCustomPrice
				&& setting.typeId == type.typeId);
		return convertView;
	}
}
