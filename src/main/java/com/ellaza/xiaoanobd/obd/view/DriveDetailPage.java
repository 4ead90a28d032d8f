/*
 * Shows the detail of one trip: three animated score gauges, start and end times, distance,
 * duration, speed and fuel figures, a fuel comparison bar chart, a star rating, and a pie chart of
 * time spent in each speed band. The trip comes from the application object at construction, or is
 * replaced when setFilterObj receives flag 5; either way initView fills the top, middle and bottom
 * sections in that order from mSingleTripInfo. Connection callbacks record a disconnect state that
 * goBack hands to the previous page inside a CarCheckInfo under flag 5. Sharing first captures the
 * scroll view and then sends an image or text intent.
 */
package com.ellaza.xiaoanobd.obd.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.obd.Manager;
import com.ellaza.obd.SingleTripInfo;
import com.ellaza.xiaoanobd.R;
import com.ellaza.xiaoanobd.obd.BasePage;
import com.ellaza.xiaoanobd.obd.Configs;
import com.ellaza.xiaoanobd.obd.OBDApplication;
import com.ellaza.xiaoanobd.obd.bean.CarCheckInfo;
import com.ellaza.xiaoanobd.obd.framework.model.ActivityInterface;
import com.ellaza.xiaoanobd.obd.framework.model.FilterObj;
import com.ellaza.xiaoanobd.obd.framework.model.MAnimation;
import com.ellaza.xiaoanobd.obd.umeng.MobclickAgentEx;
import com.ellaza.xiaoanobd.obd.util.DecFormatUtil;
import com.ellaza.xiaoanobd.obd.util.ScreenShotUtils;
import com.ellaza.xiaoanobd.obd.util.TimeFormatUtil;
import com.ellaza.xiaoanobd.obd.widget.PieChart;
import com.ellaza.xiaoanobd.obd.widget.WaterViewGroup;
import com.ellaza.xiaoanobd.obd.widget.WaterViewGroupEx;

import java.io.File;
import java.util.ArrayList;

/**
 * 底部Tab[驾驶行为]->[XXXX开车行为]页面
 *
 */

public class DriveDetailPage extends BasePage implements View.OnClickListener {

    /**
     * 前一页的视图位置标识
     */
    private int mFromViewFlag = 1;

    /**
     * 关闭服务前的提示
     */
    private TextView mTextView;
    /**
     * Tapping this icon hides the hint banner, while tapping the banner itself opens page 45.
     */
    private ImageView iv_close;
    private RelativeLayout rela_hint;
    /**
     * Last disconnect event seen by obdConnectCallback (disconnectTimeout or disconnectManually);
     * it stays 0 until one arrives and is passed back by goBack.
     */
    private int connectstate;

    /**
     * Preferences file "count" holds an open counter under the key "count", which decides whether
     * the hint banner shows.
     */
    SharedPreferences sp;
    int count = 1;

    private Context mContext;
    private View mView;

    private WaterViewGroupEx vg_waterView;

    private WaterViewGroup vg_half_waterView_left, vg_half_waterView_right;

    /**
     * header 行程起始日期
     */
    private TextView mStartTimeTextView, mEndTimeTextView;

    /**
     * 饼图
     */
    private PieChart mPieChart;

    /**
     * The trip every section reads; each init method dereferences it, so initView runs only once
     * it is non-null.
     */
    private SingleTripInfo mSingleTripInfo;

    public DriveDetailPage(Context context, View view, ActivityInterface aif) {
        super(context, view, aif);
        mView = view;
        mContext = context;
        // Uses the trip already held by the application object; when it is null, the views stay
        // unfilled until setFilterObj delivers a trip with flag 5.
        mSingleTripInfo = ((OBDApplication) mContext.getApplicationContext()).mSingleTripInfo;
        if (mSingleTripInfo != null) {
            initView();
        }
    }

    @Override
    public void setFilterObj(int requestPageForMMDPageFilter, FilterObj filterObj) {
        super.setFilterObj(requestPageForMMDPageFilter, filterObj);
        if (filterObj != null) {
            // Only flag 5 carries a trip here; any other flag changes nothing beyond what the
            // superclass does with it.
            switch (filterObj.getFlag()) {
                case 5:
                    mSingleTripInfo = (SingleTripInfo) filterObj.getTag();
                    initView();
                    break;
            }
        }
    }

    /**
     * Can run twice, once from the constructor and once from setFilterObj; each run re-registers
     * the title listeners, redraws every section and bumps the open counter again.
     */
    private void initView() {
        View view = mAif.getTitleView(getMyViewPosition());
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        view.findViewById(R.id.iv_share).setOnClickListener(this);

        initTopView();
        initMiddleView();
        initBottomView();
    }

    private void initTopView() {
        vg_waterView = (WaterViewGroupEx) mView.findViewById(R.id.vg_waterView);
        vg_half_waterView_left = (WaterViewGroup) mView.findViewById(R.id.vg_half_waterView_left);
        vg_half_waterView_right = (WaterViewGroup) mView.findViewById(R.id.vg_half_waterView_right);

        int[] arcColor = new int[]{mContext.getResources().getColor(R.color.pink),
                mContext.getResources().getColor(R.color.pink)};

        int[] arcColor2 = new int[]{mContext.getResources().getColor(R.color.dark_green),
                mContext.getResources().getColor(R.color.dark_green)};

        int[] arcColor3 = new int[]{mContext.getResources().getColor(R.color.dark_yellow),
                mContext.getResources().getColor(R.color.dark_yellow)};

        // Left gauge shows gasScrore in pink, the centre shows tripScore with a dark green arc,
        // and the right shows driveScore in dark yellow.
        vg_half_waterView_left.setRectLimit(new int[]{100, 79}, arcColor);
        vg_half_waterView_left.setArcColor(arcColor);
        // The floor only affects the animation: a gas score of 4 animates to 10, while 25 animates
        // to 25.
        if (mSingleTripInfo.gasScrore<=10) {
            vg_half_waterView_left.startAnimation(10);
        } else {
            vg_half_waterView_left.startAnimation(mSingleTripInfo.gasScrore);
        }


        vg_waterView.setRectLimit(new int[]{100, 79}, arcColor);
        vg_waterView.setArcColor(arcColor2);
        vg_waterView.startAnimation(mSingleTripInfo.tripScore);

        vg_half_waterView_right.setRectLimit(new int[]{100, 79}, arcColor3);
        vg_half_waterView_right.setArcColor(arcColor3);
        vg_half_waterView_right.startAnimation(mSingleTripInfo.driveScore);

        mStartTimeTextView = (TextView) mView.findViewById(R.id.top_tv_start_time);
        mEndTimeTextView = (TextView) mView.findViewById(R.id.top_tv_end_time);

        String startTime = TimeFormatUtil.formatStrLong(mSingleTripInfo.startTime);
        // The end time is not stored; it is startTime plus tripTime, so both must share one unit
        // for the sum to be a valid time.
        long endTimeLong = mSingleTripInfo.startTime + mSingleTripInfo.tripTime;
        String endTime = TimeFormatUtil.formatStrLong(endTimeLong);

        String start = mContext.getResources().getString(R.string.txt_str_start);
        String finish = mContext.getResources().getString(R.string.txt_str_finish);

        SpannableString startString = new SpannableString(start + startTime);
        SpannableString endString = new SpannableString(finish + endTime);

        // Only characters 0 to 2 get the black span, which covers the label prefix when it is two
        // characters long; the formatted time after it keeps the view's own color.
        startString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 2,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        endString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 2,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mStartTimeTextView.setText(startString);
        mEndTimeTextView.setText(endString);

        TextView tvSocre = (TextView) mView.findViewById(R.id.tv_total_socre);
        // Shows tripScore as plain text, unaffected by the gauge animation.
        tvSocre.setText(mSingleTripInfo.tripScore + "");

        ((TextView) mView.findViewById(R.id.top_tv_distance)).setText(DecFormatUtil
            .format3dot2(mSingleTripInfo.tripLength / 1000f));

        ((TextView) mView.findViewById(R.id.top_tv_time)).setText(TimeFormatUtil
            .formatHHmmss(mSingleTripInfo.tripTime));

        ((TextView) mView.findViewById(R.id.top_tv_average_speed)).setText(mSingleTripInfo.averageCarSpeed
             + "");
        TextView aveFuleTV = (TextView) mView.findViewById(R.id.top_tv_aver_fule);
        // For example a tripLength of 480 shows "--" and raises the toast, while 501 shows the
        // formatted average.
        if (mSingleTripInfo.tripLength > 500) {// 少于500米行程,不显示平均油耗
            aveFuleTV.setText(DecFormatUtil
                .format3dot2(mSingleTripInfo.averageGasConsumption));
        } else {
            String content = mContext.getResources().getString(R.string.txt_str_not_average_gas_consum);
            // The toast appears each time the top section is built for a short trip, so rebuilding
            // the view repeats it.
            Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();
            aveFuleTV.setText("--");
        }

        ((TextView) mView.findViewById(R.id.top_tv_fule)).setText(DecFormatUtil
                .format3dot2(mSingleTripInfo.totalGasConsumption));

        ((TextView) mView.findViewById(R.id.top_tv_cost)).setText(DecFormatUtil
                .format3dot2(mSingleTripInfo.driveCost));
    }

    private void initMiddleView() {
        mTextView = (TextView) mView.findViewById(R.id.tv_content2);
        // Paint.setFlags replaces the whole flag set with the underline flag rather than adding it
        // to the existing flags.
        mTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线

        iv_close = (ImageView) mView.findViewById(R.id.iv_close);
        rela_hint = (RelativeLayout) mView.findViewById(R.id.rela_hint);
        iv_close.setOnClickListener(this);
        rela_hint.setOnClickListener(this);

        // Mode 0 is Context.MODE_PRIVATE.
        sp = mContext.getSharedPreferences("count", 0);
        SharedPreferences.Editor edit = sp.edit();

        // Trace: the first open reads the default 1, shows the banner and stores 2; the third
        // reads 3 and still shows it; the fourth reads 4, hides it and stores 5. The counter keeps
        // growing on every later open.
        count = sp.getInt("count", 1);
        if (count > 3) {
            rela_hint.setVisibility(View.GONE);
        } else {
            rela_hint.setVisibility(View.VISIBLE);
        }
        count++;
        edit.putInt("count", count);
        // commit writes synchronously, so the new count is on disk before the page continues.
        edit.commit();

        ImageView pb_red = (ImageView) mView.findViewById(R.id.middle_pb_red);// 普通车
        ImageView pb_yellow = (ImageView) mView.findViewById(R.id.middle_pb_yellow);// 同路段
        ImageView pb_blue = (ImageView) mView.findViewById(R.id.middle_pb_blue);// 历史

        float com = mSingleTripInfo.commonAverageGasConsumption;// 普通车每百公里油耗
        float now = mSingleTripInfo.averageGasConsumption;// 同路段
        float his = mSingleTripInfo.historyAverageGasConsumption;// 历史

        // The largest of the three averages sets the scale for all bars.
        float max = (com > now ? com : now);
        max = max < his ? his : max;

        // Widths scale to at most 300 pixels; with com 8, now 6 and his 4 the bars get 300, 225
        // and 150, and the int cast truncates fractions.
        pb_red.getLayoutParams().width = (int) (com / max * 300);
        pb_yellow.getLayoutParams().width = (int) (now / max * 300);
        pb_blue.getLayoutParams().width = (int) (his / max * 300);

        ((TextView) mView.findViewById(R.id.middle_tv_fule1)).setText(DecFormatUtil
            .format3dot2(com));
        TextView aveGasTV2 = (TextView) mView.findViewById(R.id.middle_tv_fule2);
        // Same 500 metre rule as the top section for the text, though the yellow bar width above
        // still uses the value.
        if (mSingleTripInfo.tripLength > 500) {
            aveGasTV2.setText(DecFormatUtil.format3dot2(now));
        } else {
            aveGasTV2.setText("--");
        }
        ((TextView) mView.findViewById(R.id.middle_tv_fule3)).setText(DecFormatUtil
            .format3dot2(his));

        ((TextView) mView.findViewById(R.id.middle_tv_drive_anaylse_suggest))
            .setText(mSingleTripInfo.tipsForGasConsumption);
    }

    private void initBottomView() {
        RatingBar ratingbar = (RatingBar) mView.findViewById(R.id.middle_ratingbar);
        // driverLevel is passed straight through as the star count.
        ratingbar.setRating(mSingleTripInfo.driverLevel);

        mPieChart = (PieChart) mView.findViewById(R.id.piechart);

        // Total time over the four speed bands plus idle, used as the denominator for each slice.
        float allTime = mSingleTripInfo.timeOfSpeed1 + mSingleTripInfo.timeOfSpeed2
                + mSingleTripInfo.timeOfSpeed3 + mSingleTripInfo.timeOfSpeed4
                + mSingleTripInfo.timeOfZeroSpeed;

        ArrayList<Float> floats = new ArrayList<>();

        // Each slice is its band's share in percent, so the five sum to 100; bands of 30, 20, 10,
        // 0 and 40 give 30, 20, 10, 0 and 40 percent.
        float ss1 = mSingleTripInfo.timeOfSpeed1 * 100 / allTime;

        float ss2 = mSingleTripInfo.timeOfSpeed2 * 100 / allTime;

        float ss3 = mSingleTripInfo.timeOfSpeed3 * 100 / allTime;

        float ss4 = mSingleTripInfo.timeOfSpeed4 * 100 / allTime;

        float ss5 = mSingleTripInfo.timeOfZeroSpeed * 100 / allTime;

        // Slices are added in the order band 2, 4, 3, 1, idle to match the chart colors green,
        // yellow, blue, red, light green; the legend views below pair the same bands with the same
        // colors.
        floats.add(ss2); // 绿
        floats.add(ss4); // 黄
        floats.add(ss3); // 蓝
        floats.add(ss1); // 红
        floats.add(ss5); // 浅绿

        // Any exception from the chart is swallowed so the counters, tips and legends below still
        // get filled.
        try {
            mPieChart.setAdapter(floats);
        } catch (Exception e) {

        }

        ((TextView) mView.findViewById(R.id.tv_acceleration)).setText(mSingleTripInfo.timesOfQuickSpeedup
              + "");
        ((TextView) mView.findViewById(R.id.tv_brakes)).setText(mSingleTripInfo.timesOfQuickSpeedDown
              + "");
        ((TextView) mView.findViewById(R.id.tv_zerospeed)).setText(mSingleTripInfo.countOfIdleSpeed
             + "");

        ((TextView) mView.findViewById(R.id.bottom_tv_drive_anaylse_suggest))
            .setText(mSingleTripInfo.tipsForDrive);

        ((TextView) mView.findViewById(R.id.tv_green)).setText(TimeFormatUtil
            .formatTimeOfSpeedTip(mContext, mSingleTripInfo.timeOfSpeed2,
            TimeFormatUtil.TimeSpan.timeOfSpeed2));

        ((TextView) mView.findViewById(R.id.tv_yellow)).setText(TimeFormatUtil
            .formatTimeOfSpeedTip(mContext, mSingleTripInfo.timeOfSpeed4,
            TimeFormatUtil.TimeSpan.timeOfSpeed4));

        ((TextView) mView.findViewById(R.id.tv_blue)).setText(TimeFormatUtil
            .formatTimeOfSpeedTip(mContext, mSingleTripInfo.timeOfSpeed3,
            TimeFormatUtil.TimeSpan.timeOfSpeed3));

        ((TextView) mView.findViewById(R.id.tv_red)).setText(TimeFormatUtil
            .formatTimeOfSpeedTip(mContext, mSingleTripInfo.timeOfSpeed1,
            TimeFormatUtil.TimeSpan.timeOfSpeed1));

        ((TextView) mView.findViewById(R.id.tv_light_green)).setText(TimeFormatUtil
            .formatTimeOfSpeedTip(mContext, mSingleTripInfo.timeOfZeroSpeed,
            TimeFormatUtil.TimeSpan.timeOfZeroSpeed));
    }

    @Override
    public int getMyViewPosition() {
        // Page id 5 is used to look up this page's title view and as the source page in showPage.
        return 5;
    }

    @Override
    public void onAttachedToWindow(int fromViewPosition, int toWhere) {
        // Remembers the page that opened this one so goBack can return to it.
        mFromViewFlag = fromViewPosition;

    }

    @Override
    public void onDetachedFromWindow(int toWhere) {

    }

    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        // Back goes back and is reported as handled.
        if (key == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(key, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.rela_hint:// 关闭服务
            // Opens page 45 from this page with a push-left transition; the -1 and null arguments
            // pass no extra data.
            mAif.showPage(getMyViewPosition(), 45, -1, null, -1,
                MAnimation.push_left_in, MAnimation.push_left_out);
            break;
        case R.id.iv_close:
            rela_hint.setVisibility(View.GONE);
            rela_hint.startAnimation(MAnimation.push_down_out);
            break;
        case R.id.btn_back:
            goBack();
            break;
        case R.id.iv_share:
            // Records an analytics event before sharing.
            MobclickAgentEx.onEvent(mContext, "drivedetail_event", "点击分享");
            // The capture runs before share(), which looks for an image file at
            // Configs.SHARE_PIC_PATH and falls back to plain text when none exists.
            ScreenShotUtils.shotBitmap((ScrollView) mView.findViewById(R.id.ahd_shot_pic));
            share();
            break;
        }

    }

    private void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);

        // 分享图片
        Uri uri = null;
        File pic = new File(Configs.SHARE_PIC_PATH);
        // The Uri is assigned inside the condition, so the image branch runs only when the file
        // exists and a Uri was built.
        if (pic.exists() && (uri = Uri.fromFile(pic)) != null) {
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/*");
        } else {
            // 执行普通的分享
            intent.setType("text/plain");
        }

        // 正文
        intent.putExtra(
                Intent.EXTRA_TEXT,
                mContext.getResources().getString(R.string.txt_str_mapbar)
                        + mSingleTripInfo.tipsForGasConsumption);
        // The send intent is started directly from the stored context, without a chooser.
        mContext.startActivity(intent);
    }

    private void goBack() {
        FilterObj filterObj = new FilterObj();
        // The previous page receives flag 5 with a CarCheckInfo carrying connectstate, which is 0
        // when no disconnect was seen.
        filterObj.setFlag(5);
        CarCheckInfo info = new CarCheckInfo();
        info.setConnectState(connectstate);
        filterObj.setTag(info);
        mAif.showPrevious(mFromViewFlag, filterObj, MAnimation.push_right_in,
            MAnimation.push_right_out);
    }

    @Override
    public void obdConnectCallback(int state) {
        // Trip start and restore are passed to the superclass; the two disconnect events are only
        // recorded for goBack, and any other state is ignored.
        switch (state) {
        case Manager.Event.tripStart:
            super.obdConnectCallback(state);
            break;
        case Manager.Event.disconnectTimeout:
            connectstate = Manager.Event.disconnectTimeout;
            break;
        case Manager.Event.disconnectManually:
            connectstate = Manager.Event.disconnectManually;
            break;
        case Manager.Event.tripRestored:
            super.obdConnectCallback(state);
            break;
        }
    }

    @Override
    public void onAnimationEnd(Animation animation, int toWhere) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

}
