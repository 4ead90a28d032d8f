/*
 * Edits the instant gas-consumption alarm through Manager. The toggle turns the alarm type on or
 * off as soon as it is flipped. The threshold is loaded into a GasCheckView after the entry
 * animation and written to UserOptions only when the back icon or save button is pressed. The
 * hardware back key leaves without saving.
 */
package com.ellaza.xiaoanobd.obd.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;

import com.ellaza.obd.Manager;
import com.ellaza.obd.UserOptions;
import com.ellaza.xiaoanobd.R;
import com.ellaza.xiaoanobd.obd.BasePage;
import com.ellaza.xiaoanobd.obd.framework.model.ActivityInterface;
import com.ellaza.xiaoanobd.obd.framework.model.FilterObj;
import com.ellaza.xiaoanobd.obd.framework.model.MAnimation;
import com.ellaza.xiaoanobd.obd.widget.GasCheckView;
import com.ellaza.xiaoanobd.obd.widget.MToggleButton;

import java.text.DecimalFormat;

/**
 * 用户语音提示页面类
 */
public class UserVoicePromptPage extends BasePage implements View.OnClickListener,
        MToggleButton.OnCheckedChangeListener {

    /** 当前页面View */
    private View mRootView = null;

    public UserVoicePromptPage(Context context, View rootView, ActivityInterface aif) {
        super(context, rootView, aif);

        // 按钮 退出
        mAif.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back)
                .setOnClickListener(this);

        // The checked state is set before the listener is attached, so loading the current setting
        // does not call enableAlarm.
        MToggleButton mToggleButton = (MToggleButton) rootView.findViewById(R.id.toggle_auto_gas);
        mRootView = rootView;
        if (Manager.getInstance().alarmTypeIsEnabled(Manager.AlarmType.instantGasConsume)) {
            mToggleButton.setChecked(true);
        } else {
            mToggleButton.setChecked(false);
        }
        mToggleButton.setOnCheckedChangeListener(this);

        mRootView.findViewById(R.id.btn_save).setOnClickListener(this);
    }

    /**
     * 动画结束 次函数，刷新数值
     */
    @Override
    public void onAnimationEnd(Animation animation, int flag) {
        // The gauge is filled only after the entry animation ends.
        super.onAnimationEnd(animation, flag);
        ((GasCheckView) mRootView.findViewById(R.id.view_gas_check)).setData(Manager
                .getInstance().getUserOptions().alarmInstantGasConsume);
    }

    /**
     * 在Page中获取上一次启动页面的index,方便性存储使用
     */
    private int previousPageIndex = 16;

    @Override
    public void onAttachedToWindow(int last, int x) {
        super.onAttachedToWindow(last, x);
        // Stores the caller's index; before this runs, the default 16 is used.
        previousPageIndex = last;
    }

    @Override
    public int getMyViewPosition() {
        return 31;
    }

    private void goBack() {
        FilterObj obj = new FilterObj();
        // The flag 105 differs from this page's position 31.
        obj.setFlag(105);
        mAif.showPrevious(previousPageIndex, obj, MAnimation.push_right_in,
                MAnimation.push_right_out);
    }

    /**
     * View.OnClickListener点击事件处理
     */
    @Override
    public void onClick(View v) {
        // Both the title back icon and the save button save the threshold before leaving.
        switch (v.getId()) {
        // 返回上一界面
        case R.id.iv_back:
            setGasConsume();
            break;
        case R.id.btn_save:
            setGasConsume();
            break;
        default:
            break;
        }
    }

    /**
     * 保存瞬时油耗报警值并返回
     */
    public void setGasConsume() {
        try {
            // The gauge value is rounded by DecimalFormat("0") to a whole number, for example 7.4
            // becomes "7", and then parsed and stored. If any step throws, the error is printed
            // and goBack is skipped, so the page stays open.
            GasCheckView gasCheckView = (GasCheckView) mRootView.findViewById(R.id.view_gas_check);
            UserOptions userOptions = Manager.getInstance().getUserOptions();
            DecimalFormat df = new DecimalFormat("0");
            String numg = df.format(gasCheckView.getValue());
            userOptions.alarmInstantGasConsume = Integer.parseInt(numg);
            Manager.getInstance().setUserOptions(userOptions);
            goBack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returns without a FilterObj and without saving the threshold.
            mAif.showPrevious(previousPageIndex, MAnimation.push_right_in,
                    MAnimation.push_right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCheckedChanged(boolean isChecked) {
        // Takes effect immediately, separate from the threshold that the save button stores.
        Manager.getInstance().enableAlarm(Manager.AlarmType.instantGasConsume, isChecked);
    }

}
