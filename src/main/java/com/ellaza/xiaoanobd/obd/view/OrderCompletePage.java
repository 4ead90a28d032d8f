/*
 * Shows the outcome of a payment. setFilterObj picks success only for a non-null filter object
 * with flag 0, and dealPage swaps texts and visibilities to match. On success it adds the order
 * number from the filter object's tag. Until then, the constructor keeps the number and price
 * lines hidden. Back always jumps to page 21 rather than to the page that opened this one.
 */
package com.ellaza.xiaoanobd.obd.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ellaza.xiaoanobd.R;
import com.ellaza.xiaoanobd.obd.BasePage;
import com.ellaza.xiaoanobd.obd.framework.model.ActivityInterface;
import com.ellaza.xiaoanobd.obd.framework.model.FilterObj;
import com.ellaza.xiaoanobd.obd.framework.model.MAnimation;

/**
 * 订单完成信息页
 */
public class OrderCompletePage extends BasePage implements View.OnClickListener {
	/** 文字说明：“订单编号”。*/
	SpannableString mTextOrderID = new SpannableString(mContext.getString(R.string.ordernum));
	/** 布局组件定义 */
	private View mRootView = null;
	private View mTitleView;
	private TextView tv_number;
	private enum PAGE_FLAG {
		/** 支付宝付款成功信息页 */
		ALIPAY_SUCCESS, 
		/** 支付宝付款失败信息页 */
		ALIPAY_FAIL 
	}

	private PAGE_FLAG mPageFlag = PAGE_FLAG.ALIPAY_SUCCESS;

	public OrderCompletePage(Context context, View superView, ActivityInterface aif) {
		super(context, superView, aif);

		mRootView = superView;
		mTitleView = mAif.getTitleView(getMyViewPosition());
		mTitleView.findViewById(R.id.btn_back).setOnClickListener(this);
		//订单编号前4位字号标准。
		tv_number=(TextView) superView.findViewById(R.id.tv_number);
		// AbsoluteSizeSpan(26) sizes characters 0 to 3 at 26 pixels. The ordernum text must have
		// at least four characters or setSpan throws.
		mTextOrderID.setSpan(new AbsoluteSizeSpan(26), 0, 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_number.setText(mTextOrderID);
		// Both lines stay hidden until setFilterObj decides which outcome to show.
		mRootView.findViewById(R.id.tv_number).setVisibility(View.GONE);
		mRootView.findViewById(R.id.tv_pre_price).setVisibility(View.GONE);

	}

	@Override
	public int getMyViewPosition() {
		return 23;
	}

	/**
	 * Records nothing, because goBack does not depend on where the page was opened from.
	 */
	@Override
	public void onAttachedToWindow(int from, int flag) {
		
	}

	/**
	 * 后退操作。
	 */
	private void goBack() {
		mAif.showJumpPrevious(getMyViewPosition(), 21,
				MAnimation.push_right_in, MAnimation.push_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			goBack();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void setFilterObj(int from, FilterObj filterObj) {
		super.setFilterObj(from, filterObj);
		// A null filter object or any nonzero flag, such as 1, is treated as failure.
		if (null != filterObj && 0 == filterObj.getFlag()) {
			mPageFlag = PAGE_FLAG.ALIPAY_SUCCESS;
		} else {
			mPageFlag = PAGE_FLAG.ALIPAY_FAIL;
		}
		// The success branch runs only for a non-null filter object, so its getTag call always has
		// an object to use.
		dealPage(filterObj);
	}

	private void dealPage(FilterObj filterObj) {
		if (mPageFlag == PAGE_FLAG.ALIPAY_FAIL) {
			// On failure there is no order number, and the line below ends up showing the
			// check_pay text.
			mRootView.findViewById(R.id.tv_number).setVisibility(View.GONE);
			((TextView) mRootView.findViewById(R.id.tv_pre_price)).setText(R.string.consulting_service);
			((TextView) mRootView.findViewById(R.id.textview1)).setText(R.string.pay_fail);
			((TextView) mRootView.findViewById(R.id.tv_pre_price)).setText(R.string.check_pay);
			mRootView.findViewById(R.id.tv_pre_price).setVisibility(View.VISIBLE);
		} else {
			mRootView.findViewById(R.id.tv_number).setVisibility(View.VISIBLE);
			// A page shown as failed before is reused, so the success texts are set again.
			((TextView) mRootView.findViewById(R.id.textview1)).setText(R.string.pay_success);
			((TextView) mRootView.findViewById(R.id.tv_pre_price)).setText(R.string.ship_soon);
			// The tag is appended to the order text through toString. Without a tag, the
			// invalid-order text is shown.
			if (null != filterObj.getTag()) {
				((TextView) mRootView.findViewById(R.id.tv_number))
						.setText(mContext.getResources().getString(R.string.order) + filterObj.getTag().toString());
			} else {
				((TextView) mRootView.findViewById(R.id.tv_number))
						.setText(R.string.invalid_order);
			}
			mRootView.findViewById(R.id.tv_pre_price).setVisibility(View.VISIBLE);
		}
	}
	
}
