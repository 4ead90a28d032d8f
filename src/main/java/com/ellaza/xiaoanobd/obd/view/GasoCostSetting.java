/*
 * Lets the user price fuel either by a fuel type of the saved city or by a custom price kept in
 * cents. The constructor reads the city name and id from the GasoCity preferences, applies the
 * area price, and loads the current OilSetting for the custom label and the page checkbox. It then
 * lists the city's oil types. The page-level cb_type marks the custom price and each list row has
 * its own cb_type; picking one side clears the other. onRestart reads the preferences again and
 * rebuilds the list, and the save button checks the typed price before storing it through Manager.
 */
package com.ellaza.xiaoanobd.obd.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.obd.Manager;
import com.ellaza.obd.OilSetting;
import com.ellaza.obd.OilType;
import com.ellaza.xiaoanobd.R;
import com.ellaza.xiaoanobd.obd.BasePage;
import com.ellaza.xiaoanobd.obd.adapter.GasoCostAdapter;
import com.ellaza.xiaoanobd.obd.framework.model.ActivityInterface;
import com.ellaza.xiaoanobd.obd.framework.model.FilterObj;
import com.ellaza.xiaoanobd.obd.framework.model.MAnimation;
import com.ellaza.xiaoanobd.obd.util.DecFormatUtil;

public class GasoCostSetting extends BasePage implements View.OnClickListener {
	View rootview;
	private TextView tv_city;
	private RelativeLayout line_gasocost;
	private EditText et_cost;
	private CheckBox cb_type;
	private RelativeLayout customcost;
	private ListView list_gasocost;
	private GasoCostAdapter adapter;
	private RelativeLayout rela_dianji;
	private Button btn_savecost;
	private Context mContext;
	/**
	 * Position of the page that opened this one; goBack returns there.
	 */
	private int mFromViewFlag;
	private TextView tv_customcost;

	public GasoCostSetting(Context context, View superView, ActivityInterface aif) {
		super(context, superView, aif);
		mContext = context;

		View title = mAif.getTitleView(getMyViewPosition());
		title.findViewById(R.id.iv_back).setOnClickListener(
				GasoCostSetting.this);
		superView.findViewById(R.id.rl_gasocost).setOnClickListener(
				GasoCostSetting.this);

		tv_city = (TextView) superView.findViewById(R.id.tv_city);
		line_gasocost = (RelativeLayout) superView
				.findViewById(R.id.line_gasocost);
		et_cost = (EditText) superView.findViewById(R.id.et_cost);
		cb_type = (CheckBox) superView.findViewById(R.id.cb_type);
		customcost = (RelativeLayout) superView.findViewById(R.id.customcost);
		list_gasocost = (ListView) superView.findViewById(R.id.list_gasocost);
		rela_dianji = (RelativeLayout) superView
				.findViewById(R.id.rela_dianji);
		btn_savecost = (Button) superView.findViewById(R.id.btn_savecost);
		tv_customcost = (TextView) superView.findViewById(R.id.tv_customcost);

		superView.findViewById(R.id.customcost).setOnClickListener(this);
		btn_savecost.setOnClickListener(this);
		customcost.setOnClickListener(this);
		rela_dianji.setOnClickListener(this);

		SharedPreferences mSharedPreferences = mContext
				.getSharedPreferences("GasoCity", Context.MODE_PRIVATE);
		String cityName = mSharedPreferences.getString("city", mContext
				.getResources().getString(R.string.txt_str_beijing));
		// Defaults to id 18 when nothing is stored. The long is narrowed to int for every Manager
		// call.
		long cityId = mSharedPreferences.getLong("cityId", 18);

		Manager.getInstance().setOilPriceByArea((int) cityId);
		// CustomOilPrice也会影响数据
		OilSetting oilSet = Manager.getInstance().loadCurrentOilSetting();
		String mmoney = mContext.getResources().getString(R.string.txt_str_money);
		
		int mPrice = oilSet.customPriceInCent;
		// Converts cents to currency units: 750 becomes 7.5 and is shown as 7.50 followed by the
		// money text.
		float mPrice2 = mPrice / 100.0F;
		tv_customcost.setText(DecFormatUtil.format2dot2(mPrice2)+mmoney);
		
		if (oilSet.useCustomPrice) {
			cb_type.setChecked(true);
		} else {
			cb_type.setChecked(false);
		}
		// The change listener is only registered further down, so the edit-entry row is shown by
		// hand here. When the box is unchecked, the row keeps its layout visibility.
		if (cb_type.isChecked()) {
			rela_dianji.setVisibility(View.VISIBLE);
		}

		final OilType[] mOilType = Manager.getInstance()
				.loadOilTypeListByArea((int) cityId);
		
		list_gasocost.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Clearing the page checkbox first turns the custom price off; its listener hides
				// the edit rows only if the box was checked. The tapped row then toggles, and the
				// price by type is applied only when the row ends up checked, so unticking a row
				// changes no price.
				cb_type.setChecked(false);
				CheckBox checkType = (CheckBox) view
						.findViewById(R.id.cb_type);
				boolean flag = checkType.isChecked();
				checkType.setChecked(!flag);
				
				if (checkType.isChecked()) {
					int typeId = mOilType[position].typeId;
					Manager.getInstance().setOilPriceByType(typeId);
				}
				int count = list_gasocost.getChildCount();
				for (int i = 0; i < count; i++) {
					View v = list_gasocost.getChildAt(i);
					// getChildAt counts visible children only, so the adapter position is shifted:
					// position 12 with first visible 10 is child 2. Only visible rows are cleared.
					if (i != position - list_gasocost.getFirstVisiblePosition()) {
						CheckBox box = (CheckBox) v
								.findViewById(R.id.cb_type);
						box.setChecked(false);
					}

				}

			}
		});
		cb_type.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					rela_dianji.setVisibility(View.VISIBLE);
				} else {
					// Setting the adapter again makes the list rebuild its row views from the
					// adapter.
					list_gasocost.setAdapter(adapter);
					rela_dianji.setVisibility(View.GONE);
					line_gasocost.setVisibility(View.GONE);
					
				}

			}
		});

		et_cost.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (view != null) {
					// Focus on the price box shows the soft keyboard, and losing focus hides it.
					if (hasFocus) {
						mAif.showSoftInput(et_cost);
					} else {
						mAif.hideSoftInput(et_cost);
					}
				}
			}
		});
		tv_city.setText(cityName);
		// The adapter field is first assigned here, after all listeners are registered.
		adapter = new GasoCostAdapter(mContext, mOilType);
		list_gasocost.setAdapter(adapter);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only back is consumed and leaves the page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
	@Override
	public void onAttachedToWindow(int from, int x) {
		mFromViewFlag = from;
	}

	private void goBack() {
		// The previous page receives flag 45, which is this page's own position.
		FilterObj filterObj = new FilterObj();
		filterObj.setFlag(45);
		mAif.showPrevious(mFromViewFlag, filterObj,
				MAnimation.push_right_in, MAnimation.push_right_out);
	}

	/**
	 * Runs when the page is shown again. Reloads the city name, area price, custom checkbox and
	 * oil type list from the preferences, so a city stored in the meantime is picked up. The
	 * checkbox listener is live by now, so setting the box here also updates the edit-row
	 * visibility.
	 */
	@Override
	public void onRestart(int from) {

		SharedPreferences mSharedPreferences = mContext
				.getSharedPreferences("GasoCity", Context.MODE_PRIVATE);
		String cityName = mSharedPreferences.getString("city", mContext
				.getResources().getString(R.string.txt_str_beijing));
		long cityId = mSharedPreferences.getLong("cityId", 18);
		tv_city.setText(cityName);
		Manager.getInstance().setOilPriceByArea((int) cityId);
		OilType[] mOilType = Manager.getInstance().loadOilTypeListByArea(
				(int) cityId);
		if(Manager.getInstance().loadCurrentOilSetting().useCustomPrice){
			cb_type.setChecked(true);
		}else {
			cb_type.setChecked(false);
		}
		adapter = new GasoCostAdapter(mContext, mOilType);
		list_gasocost.setAdapter(adapter);
		super.onRestart(from);
	}

	@Override
	public int getMyViewPosition() {
		return 45;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		case R.id.rl_gasocost:
			// The city row opens page 46, passing this page's position as the origin.
			mAif.showPage(getMyViewPosition(), 46,
					-1, null,
					-1,
					MAnimation.push_left_in, MAnimation.push_left_out);
			break;
		case R.id.customcost:
			// Turning the custom price on unchecks every visible row checkbox. Turning it off goes
			// through the checkbox listener, which hides the edit rows and resets the list.
			boolean result = cb_type.isChecked();
			if (!result) {
				cb_type.setChecked(true);

				int count = list_gasocost.getChildCount();
				for (int i = 0; i < count; i++) {
					View v2 = list_gasocost.getChildAt(i);
					CheckBox box = (CheckBox) v2.findViewById(R.id.cb_type);
					box.setChecked(false);
				}
			} else {
				cb_type.setChecked(false);

			}
			break;

		case R.id.rela_dianji:
			rela_dianji.setVisibility(View.GONE);
			line_gasocost.setVisibility(View.VISIBLE);
			// Focusing the price box triggers the focus listener above, which brings up the
			// keyboard.
			et_cost.requestFocus();
			et_cost.requestFocusFromTouch();
			break;
		case R.id.btn_savecost:

			String mmoney = mContext.getResources().getString(R.string.txt_str_money);
			
			if (TextUtils.isEmpty(et_cost.getText())) {

				String tips_1 = mContext.getResources().getString(R.string.txt_str_oil_price1);
				mAif.showAlert(tips_1);
				return;
			}
			// The integer part must be nonzero and below 100. 0.5 and 100 are rejected, and 7.5 is
			// saved as 750 cents. Text that is not a number, such as a lone ".", is rejected as 0 is.
			float price;
			try {
				price = Float.parseFloat(et_cost.getText().toString());
			} catch (NumberFormatException e) {
				price = 0;
			}
			if (((int) price < 100)
					&& ((int) price != 0)) {
				// Rounds to the nearest cent, so 7.456 becomes 746. setCustomOilPrice reports
				// whether the price was stored; on false, only the failure alert appears and the
				// editor stays open.
				if(Manager.getInstance().setCustomOilPrice(Math.round(price*100))){
					String str = mContext.getResources().getString(R.string.txt_str_save_success);
					mAif.showAlert(str);
					line_gasocost.setVisibility(View.GONE);
					rela_dianji.setVisibility(View.VISIBLE);

					// The label is rebuilt from the stored value, so it shows what was actually
					// kept: 7.999 becomes 800 cents and displays as 8.00.
					OilSetting oilSet = Manager.getInstance().loadCurrentOilSetting();
					int mPrice = oilSet.customPriceInCent;
					String mPrice2 = DecFormatUtil.format2dot2(mPrice / 100.0F);
					tv_customcost.setText(mPrice2+mmoney);
				}else{
					String str = mContext.getResources().getString(R.string.txt_str_save_failed);
					mAif.showAlert(str);
				}

			} else {
				
				// For an out-of-range price, the editor stays open with the second tip shown.
				String tips_2 = mContext.getResources().getString(R.string.txt_str_oil_price2);
				mAif.showAlert(tips_2);
			}
			break;
		default:
			break;
		}
	}

}
