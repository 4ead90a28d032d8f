/*
 * Shows the trip synchronization state held by TripSynchronizer and lets the user start or stop a
 * sync. The page asks for the state once its entry animation ends, and each answer arrives through
 * dataSyncTrip, which reads the TripSyncState and passes it to getSeparateType to update the water
 * animation, the status icon, the counters and the time rows. The flag btn_bool and the label
 * texts switch together between start mode and stop mode. syncTripExcute and stopSync set them
 * from a button press, and a SYNCING answer to the initial query sets them too. Network failures
 * open a dialog whose buttons read the shared event field to decide whether to re-query the state
 * or retry the sync.
 */
package com.ellaza.xiaoanobd.obd.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.obd.Manager;
import com.ellaza.obd.TripSyncState;
import com.ellaza.obd.TripSynchronizer;
import com.ellaza.xiaoanobd.R;
import com.ellaza.xiaoanobd.obd.BasePage;
import com.ellaza.xiaoanobd.obd.framework.model.ActivityInterface;
import com.ellaza.xiaoanobd.obd.framework.model.FilterObj;
import com.ellaza.xiaoanobd.obd.framework.model.MAnimation;
import com.ellaza.xiaoanobd.obd.widget.CustomDialog;
import com.ellaza.xiaoanobd.obd.widget.WaterViewGroup;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 用户同步行程页面类
 */
public class UserSynchroTripPage extends BasePage implements View.OnClickListener {
    /** 当前页面View */
    private View mView;
    /** 上下文对象 */
    private Context mContext;
    /** 返回 */
    private View title_back;
    /** 水波动画 **/
    private WaterViewGroup vg_waterView_upkeep;
    /** 启动同步行程 **/
    private Button btn_start_synchro_trip;
    /** 同步行程进度数目 **/
    private TextView tv_synchro_trip_number;
    /** 同步行程的行程总数 **/
    private TextView tv_synchro_trip_journeys_key;
    /**
     * Shows the total trip count, or "done/total" for the current run while a sync is in progress,
     * for example "3条/10条".
     */
    private TextView tv_synchro_trip_journeys_val;
    /** 已同步行程 **/
    private TextView tv_synchro_trip_already_key;
    /**
     * Holds the count of trips synced so far; it and its label are hidden while a sync runs and
     * shown again on stop or when the sync is done.
     */
    private TextView tv_synchro_trip_already_val;
    /**
     * Its text switches between the last-sync-time label and the syncing-file label, depending on
     * whether a sync is running.
     */
    private TextView tv_synchro_trip_time_key;
    /**
     * Shows either the formatted last sync time or, during a sync, the time span that
     * mockSyncFiles estimates for the files being fetched.
     */
    private TextView tv_synchro_trip_time_val;
    /** 同步图标状态 **/
    private ImageView iv_synchro_trip_complete;
    /** 暂无行数数据 **/
    private LinearLayout ll_synchro_trip_str;
    /**
     * These three views are made visible only by the NO_DATA state.
     */
    private TextView tv_synchro_trip_str;
    private TextView tv_synchro_trip_str5;
    private TextView tv_synchro_trip_str6;
    /** 同步行程提示 **/
    private View vi_synchro_trip;
    /**
     * Receives the completion message in the DONE state.
     */
    private TextView tv_synchro_trip;
    /**
     * Hidden in the NO_DATA state together with ll_synchro_trip_str.
     */
    private LinearLayout ll_synchro_trip_sst;

    /**
     * Binds every view from rootView and shows a loading dialog. That dialog stays up until
     * dataSyncTrip hides it on the first sync event it receives.
     */
    public UserSynchroTripPage(Context context, View rootView, ActivityInterface aif) {
        super(context, rootView, aif);
        this.mContext = context;
        this.mView = rootView;
        // 按钮 返回
        title_back = mAif.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back);
        title_back.setOnClickListener(this);

        // 水波动画
        vg_waterView_upkeep = (WaterViewGroup) rootView.findViewById(R.id.vg_waterView_upkeep);
        // 设置颜色
        vg_waterView_upkeep.setArcColor(new int[] { 0xff35bdb2, 0xff35bdb2 });
        // 启动同步行程
        btn_start_synchro_trip = (Button) rootView.findViewById(R.id.btn_start_synchro_trip);
        btn_start_synchro_trip.setOnClickListener(this);
        // 同步行程进度数目
        tv_synchro_trip_number = (TextView) rootView.findViewById(R.id.tv_synchro_trip_number);
        // 同步行程 行程总数
        tv_synchro_trip_journeys_key = (TextView) rootView
                .findViewById(R.id.tv_synchro_trip_journeys_key);
        tv_synchro_trip_journeys_val = (TextView) rootView
                .findViewById(R.id.tv_synchro_trip_journeys_val);
        // 已同步行程
        tv_synchro_trip_already_key = (TextView) rootView
                .findViewById(R.id.tv_synchro_trip_already_key);
        tv_synchro_trip_already_val = (TextView) rootView
                .findViewById(R.id.tv_synchro_trip_already_val);
        // 同步行程 上次时间
        tv_synchro_trip_time_key = (TextView) rootView.findViewById(R.id.tv_synchro_trip_time_key);
        tv_synchro_trip_time_val = (TextView) rootView.findViewById(R.id.tv_synchro_trip_time_val);
        // 同步图标状态
        iv_synchro_trip_complete = (ImageView) rootView
                .findViewById(R.id.iv_synchro_trip_complete);
        // 暂无行数数据
        ll_synchro_trip_str = (LinearLayout) rootView.findViewById(R.id.ll_synchro_trip_str);
        tv_synchro_trip_str = (TextView) rootView.findViewById(R.id.tv_synchro_trip_str);
        tv_synchro_trip_str5 = (TextView) rootView.findViewById(R.id.tv_synchro_trip_str5);
        tv_synchro_trip_str6 = (TextView) rootView.findViewById(R.id.tv_synchro_trip_str6);
        // 同步行程提示
        vi_synchro_trip = (View) rootView.findViewById(R.id.vi_synchro_trip);
        tv_synchro_trip = (TextView) rootView.findViewById(R.id.tv_synchro_trip);
        ll_synchro_trip_sst = (LinearLayout) rootView.findViewById(R.id.ll_synchro_trip_sst);
        // 等待获取同步状态
        mAif.showProgressDialog(R.string.text_loading);
    }

    /**
     * The state query starts only after the entry animation has finished, so the page is already
     * on screen when results come back.
     */
    @Override
    public void onAnimationEnd(Animation animation, int flag) {
        super.onAnimationEnd(animation, flag);
        // 获取状态
        getType();
    }

    /**
     * Starts at 16 and is replaced by the caller's index in onAttachedToWindow; goBack and the
     * back key return to this index.
     */
    private int previousPageIndex = 16;
    /**
     * Holds the formatted last sync time from the PREPARED state; stopSync shows it when no
     * current state is available.
     */
    private String lastTime = "";

    /**
     * 获取同步数据状态
     */
    private void getType() {
        TripSynchronizer tripSynchronizer = TripSynchronizer.getInstance(mContext);
        // The result is not returned here; it comes back later through dataSyncTrip.
        tripSynchronizer.initSyncState();
    }

    private void getResults(int resultCode) {
        switch (resultCode) {
        case 1:
            /** 同步成功 **/
            vg_waterView_upkeep.setVisibility(View.GONE);
            iv_synchro_trip_complete.setVisibility(View.VISIBLE);
            btn_start_synchro_trip.setVisibility(View.GONE);
            // 需要获取同步的行程数目
            tv_synchro_trip_number.setText("1209条");
            // 总行程数目
            tv_synchro_trip_journeys_val.setText("3201条");
            // 已同步的行程数目
            tv_synchro_trip_already_val.setText("1923条");
            // 上次同步的时间
            tv_synchro_trip_time_val.setText("2014-08-09 12:12:12");
        case 2:
            /** 暂无同步数据 **/
            vg_waterView_upkeep.setVisibility(View.GONE);
            // 同步状态 无行程
            iv_synchro_trip_complete.setBackgroundResource(R.drawable.ic_synchro_trip_not);
            iv_synchro_trip_complete.setVisibility(View.VISIBLE);
            btn_start_synchro_trip.setVisibility(View.GONE);

            break;
        }
    }

    /**
     * 在Page中获取上一次启动页面的index,方便性存储使用
     */
    @Override
    public void onAttachedToWindow(int last, int current) {
        super.onAttachedToWindow(last, current);
        // Stores the index of the page that opened this one, so goBack can return there.
        previousPageIndex = last;
    }

    @Override
    public int getMyViewPosition() {
        // The same value 65 is also sent as the FilterObj flag in goBack.
        return 65;
    }

    /**
     * 退出页面
     */
    private void goBack() {
        // Returns to the stored previous page with a right-slide animation, passing a FilterObj
        // that carries this page's position.
        FilterObj obj = new FilterObj();
        obj.setFlag(65);
        mAif.showPrevious(previousPageIndex, obj, MAnimation.push_right_in,
                MAnimation.push_right_out);
    }

    /**
     * True means the next press of the sync button starts a sync, and false means it stops one.
     * syncTripExcute and the SYNCING init path set it to false; stopSync sets it back to true.
     */
    private boolean btn_bool = true;

    /**
     * View.OnClickListener点击事件处理
     */
    @Override
    public void onClick(View v) {
        // The sync button toggles between starting and stopping based on btn_bool, so the button
        // text and the flag must always change together.
        switch (v.getId()) {
        // 返回上一界面
        case R.id.iv_back:
            goBack();
            break;
        // 启动同步
        case R.id.btn_start_synchro_trip:
            // 同步数据
            if (btn_bool) {
                syncTripExcute();
            } else {
                // 停止同步
                stopSync();
            }

            break;
        }
    }

    /**
     * 进行同步
     */
    private void syncTripExcute() {
        // Puts the UI into stop mode before asking TripSynchronizer to sync. Progress then arrives
        // through dataSyncTrip as syncTripExcute events. The network-error retry button also calls
        // this method.
        TripSynchronizer tripSynchronizer = TripSynchronizer.getInstance(mContext);
        // 重新改为停止同步
        String str_stop = mContext.getResources().getString(R.string.txt_str_stop);
        btn_start_synchro_trip.setText(str_stop);
        // Without this, the next press would start another sync instead of stopping the running
        // one.
        btn_bool = false;
        // 已同步行程
        tv_synchro_trip_already_key.setVisibility(View.GONE);
        // The synced-count row is hidden while syncing because the journeys row shows the progress
        // of the current run instead.
        tv_synchro_trip_already_val.setVisibility(View.GONE);
        // 正在同步
        String str_synchroing = mContext.getResources().getString(R.string.txt_str_synchroing);
        tv_synchro_trip_journeys_key.setText(str_synchroing);
        // 同步文件
        String str_file = mContext.getResources().getString(R.string.txt_str_synchro_file);
        tv_synchro_trip_time_key.setText(str_file);
        // The request is sent only after the labels are switched, so progress callbacks land on
        // views that are already in syncing mode.
        tripSynchronizer.syncTripExcute();
    }

    /**
     * 停止同步
     */
    private void stopSync() {
        // The state is read before stopSync is called on the synchronizer, so the counters shown
        // come from the moment of stopping.
        TripSynchronizer tripSynchronizer = TripSynchronizer.getInstance(mContext);
        TripSyncState tripSyncState = tripSynchronizer.getTripSyncState();
        // 重新改为开始同步
        String str_start = mContext.getResources().getString(R.string.txt_str_start_synchro_trip);
        btn_start_synchro_trip.setText(str_start);
        btn_bool = true;
        // 已同步行程
        tv_synchro_trip_already_key.setVisibility(View.VISIBLE);
        tv_synchro_trip_already_val.setVisibility(View.VISIBLE);
        // 同步行程 行程总数
        String str_synchro_trip_journeys = mContext.getResources().getString(
                R.string.txt_str_synchro_trip_journeys);
        tv_synchro_trip_journeys_key.setText(str_synchro_trip_journeys);
        // 上次同步时间
        String str_synchro_trip_time = mContext.getResources().getString(
                R.string.txt_str_synchro_trip_time);
        tv_synchro_trip_time_key.setText(str_synchro_trip_time);
        // Shows the remembered PREPARED time first; it is overwritten below when a current state
        // object exists.
        tv_synchro_trip_time_val.setText(lastTime);
        tripSynchronizer.stopSync(mContext);
        // When getTripSyncState returns null, the counters keep their last values and the time row
        // keeps lastTime.
        if (tripSyncState != null) {
            // 暂未同步的
            int unSyncedNum = tripSyncState.getUnSyncedNum();
            // 上次同步的时间
            long lastSyncTime = tripSyncState.getLastSyncTime();
            // 已同步的
            int syncedNum = tripSyncState.getSyncedNum();
            // 行程总数
            int total = tripSyncState.getTotal();
            // 格式化时间
            String syncTime = formatTime(lastSyncTime);
            // 同步时间
            tv_synchro_trip_time_val.setText(syncTime);
            // 需要同步的行程数目
            tv_synchro_trip_number.setText(unSyncedNum + "条");
            // 行程总数
            tv_synchro_trip_journeys_val.setText(total + "条");
            // 已同步
            tv_synchro_trip_already_val.setText(syncedNum + "条");
        }
    }

    /**
     * 同步用户行程
     */
    @Override
    public void dataSyncTrip(int event, Object msg) {
        // Handles every sync callback; only the three trip-sync events are acted on, and their msg
        // is cast to TripSyncState.
        super.dataSyncTrip(event, msg);
        System.out.println("===============event========" + event);
        System.out.println("===============data========" + msg);
        // Any incoming event closes the loading dialog that was opened by the constructor or by
        // the retry button.
        mAif.hideProgressDialog();
        switch (event) {
        case Manager.Event.syncTripCheckTip:
        case Manager.Event.syncTripInitState:
        case Manager.Event.syncTripExcute:
            // The event is passed along so getSeparateType can tell an initial state query from a
            // running sync, and so a network dialog knows what to retry.
            TripSyncState tripSyncState = (TripSyncState) msg;
            int type = tripSyncState.getState();
            getSeparateType(event, type, tripSyncState);
            break;
        }

    }

    /**
     * 进行逐一判断当前状态
     */
    private void getSeparateType(int event, int type, TripSyncState tripSyncState) {
        // 暂未同步的
        int unSyncedNum = tripSyncState.getUnSyncedNum();
        // 获取当前同步进度
        int currentPregress = tripSyncState.currentPregress();
        // 上次同步的时间
        long lastSyncTime = tripSyncState.getLastSyncTime();
        // 已同步的
        int syncedNum = tripSyncState.getSyncedNum();
        // 行程总数
        int total = tripSyncState.getTotal();
        // 当前同步完成:指当前同步操作中完成的文件数目
        int syncedNumInSyncing = tripSyncState.getSyncedNumInSyncing();
        // 总同步数：指当前同步操作中需要同步的文件总数
        int totalNumInSyncing = tripSyncState.getTotalNumInSyncing();

        // Each state sets up a complete view configuration for itself. Visibility set by an
        // earlier state stays as it was unless a later state changes it.
        switch (type) {
        /** 无效的用户或车辆信息 **/
        case TripSyncState.INVALID_USER:
            // For an invalid user or vehicle, only a log line is written and the screen stays
            // unchanged.
            System.out.println("============无效的用户信息或者车辆信息，比如未登录或者无指定车辆");
            break;
        /** 网络异常 **/
        case TripSyncState.NETWORK_UNAVAILABLE:
            // Both network failure states open the retry dialog, each with its own message; the
            // event decides what retry and cancel do.
            String str_status = mContext.getResources().getString(
                    R.string.txt_str_synchro_trip_network_error);
            showDialog(mContext, event, str_status);
            break;
        case TripSyncState.NETWORK_ERROR:
            String str_status2 = mContext.getResources().getString(
                    R.string.txt_str_synchro_trip_network_error2);
            showDialog(mContext, event, str_status2);
            break;
        /** 网络成功 **/
        case 3:
            // Only logs; no view changes for this state.
            System.out.println("============网络成功");
            break;
        /** 暂无同步数据 **/
        case TripSyncState.NO_DATA:
            // 暂无行程数据
            System.out.println("============无行程数据");
            // 同步状态 无行程
            iv_synchro_trip_complete.setBackgroundResource(R.drawable.ic_synchro_trip_not);
            // With no trip data, the static "not synced" icon replaces the water animation, and
            // the start button is removed because there is nothing to sync.
            iv_synchro_trip_complete.setVisibility(View.VISIBLE);
            vg_waterView_upkeep.setVisibility(View.GONE);
            btn_start_synchro_trip.setVisibility(View.GONE);
            // 暂无数据
            ll_synchro_trip_str.setVisibility(View.GONE);
            // Both hint containers are hidden, and the three standalone text views below are shown
            // in their place.
            ll_synchro_trip_sst.setVisibility(View.GONE);
            String str_synchro_trip1 = mContext.getResources().getString(
                    R.string.txt_str_synchro_trip1);
            tv_synchro_trip_str.setText(str_synchro_trip1);
            tv_synchro_trip_str.setVisibility(View.VISIBLE);
            tv_synchro_trip_str5.setVisibility(View.VISIBLE);
            tv_synchro_trip_str6.setVisibility(View.VISIBLE);
            break;
        /** 已是最新 **/
        case TripSyncState.UP_TO_DATE:
            // 已是最新状态
            System.out.println("============已是最新");
            // 同步状态 已同步
            iv_synchro_trip_complete.setBackgroundResource(R.drawable.ic_synchro_trip_schedule2);
            // When already up to date, the icon shows the synced image and the counters are filled
            // from the state.
            iv_synchro_trip_complete.setVisibility(View.VISIBLE);
            vg_waterView_upkeep.setVisibility(View.GONE);
            tv_synchro_trip_str.setVisibility(View.VISIBLE);
            btn_start_synchro_trip.setVisibility(View.GONE);
            ll_synchro_trip_str.setVisibility(View.GONE);
            // 同步时间
            String mockTime2 = formatTime(lastSyncTime);
            tv_synchro_trip_time_val.setText(mockTime2);
            // 暂未同步的行程数目
            tv_synchro_trip_number.setText(unSyncedNum + "条");
            // 总行程
            tv_synchro_trip_journeys_val.setText(total + "条");
            // 已同步行程数目
            tv_synchro_trip_already_val.setText(syncedNum + "条");
            break;
        /** 同步进行中 **/
        case TripSyncState.SYNCING:
            System.out.println("============正同步中===" + tripSyncState);
            System.out.println("============进度===" + currentPregress);
            // When the page opens while a sync is already running, the initial query returns
            // SYNCING. The UI is switched into stop mode here, just as syncTripExcute would do.
            if (event == Manager.Event.syncTripInitState) {
                // 重新改为停止同步
                String str_stop = mContext.getResources().getString(R.string.txt_str_stop);
                btn_start_synchro_trip.setText(str_stop);
                btn_bool = false;
                // 已同步行程
                tv_synchro_trip_already_key.setVisibility(View.GONE);
                tv_synchro_trip_already_val.setVisibility(View.GONE);
                // 正在同步
                String str_synchroing = mContext.getResources().getString(
                        R.string.txt_str_synchroing);
                tv_synchro_trip_journeys_key.setText(str_synchroing);
                // 同步文件
                String str_file = mContext.getResources().getString(R.string.txt_str_synchro_file);
                tv_synchro_trip_time_key.setText(str_file);
            }
            // The synced-count row is hidden on every SYNCING update, so it stays hidden even if
            // something else showed it again.
            tv_synchro_trip_already_key.setVisibility(View.GONE);
            tv_synchro_trip_already_val.setVisibility(View.GONE);
            // 模拟文件
            String mockTime1 = mockSyncFiles(tripSyncState);
            // 同步文件的时间段
            tv_synchro_trip_time_val.setText(mockTime1);
            // Drives the water animation with the current progress value on each update.
            vg_waterView_upkeep.startAnimation(currentPregress);
            // 暂未同步的行程数目
            tv_synchro_trip_number.setText(unSyncedNum + "条");
            // 本次同步进度
            tv_synchro_trip_journeys_val.setText(syncedNumInSyncing + "条/" + totalNumInSyncing
                    + "条");
            // 已同步行程数目
            tv_synchro_trip_already_val.setText(syncedNum + "条");
            break;
        /** 预备同步数据 以及进行首次验证 **/
        case TripSyncState.PREPARED:
            System.out.println("============初始同步数据预备===" + tripSyncState);
            // A last sync time above zero is formatted, shown and stored in lastTime. Otherwise
            // the whole time row is hidden, and DONE makes it visible again.
            if (lastSyncTime > 0) {
                String tiem2 = formatTime(lastSyncTime);
                // 同步时间
                tv_synchro_trip_time_val.setText(tiem2);
                lastTime = tiem2;
            } else {
                tv_synchro_trip_time_key.setVisibility(View.GONE);
                tv_synchro_trip_time_val.setVisibility(View.GONE);
            }
            // 需要同步的行程数目
            tv_synchro_trip_number.setText(unSyncedNum + "条");
            // 总行程
            tv_synchro_trip_journeys_val.setText(total + "条");
            // 同步状态进度 已同步
            tv_synchro_trip_already_val.setText(syncedNum + "条");
            break;
        /** 同步结束 **/
        case TripSyncState.DONE:
            System.out.println("============同步完成===" + tripSyncState);
            // When the sync is done, the icon shows the completed image and the water animation
            // and start button are removed.
            iv_synchro_trip_complete.setBackgroundResource(R.drawable.ic_synchro_trip_schedule);
            // 同步状态 已同步
            vg_waterView_upkeep.setVisibility(View.GONE);
            btn_start_synchro_trip.setVisibility(View.GONE);
            iv_synchro_trip_complete.setVisibility(View.VISIBLE);
            // 已同步进度
            tv_synchro_trip_number.setVisibility(View.INVISIBLE);
            // INVISIBLE rather than GONE keeps the layout space of the pending-count text and the
            // hint view, so the other views do not shift.
            vi_synchro_trip.setVisibility(View.INVISIBLE);
            // 已同步行程
            tv_synchro_trip_already_key.setVisibility(View.VISIBLE);
            tv_synchro_trip_already_val.setVisibility(View.VISIBLE);
            String str_synchro_trip_journeys = mContext.getResources().getString(
                    R.string.txt_str_synchro_trip_journeys);
            tv_synchro_trip_journeys_key.setText(str_synchro_trip_journeys);
            // 上次同步的时间
            String str_synchro_trip_time = mContext.getResources().getString(
                    R.string.txt_str_synchro_trip_time);
            tv_synchro_trip_time_key.setText(str_synchro_trip_time);
            // 小安同步了
            String str_synchro_trip_xas = mContext.getResources().getString(
                    R.string.txt_str_synchro_trip6);
            tv_synchro_trip.setText(str_synchro_trip_xas);
            // 同步时间
            String tiem = formatTime(lastSyncTime);
            tv_synchro_trip_time_val.setText(tiem);
            // These are shown again because PREPARED may have hidden them when no earlier sync
            // time existed.
            tv_synchro_trip_time_key.setVisibility(View.VISIBLE);
            tv_synchro_trip_time_val.setVisibility(View.VISIBLE);
            System.out.println("============进度===" + currentPregress);
            // Sets the text even though the view was made invisible above, so it is correct if the
            // view is shown again.
            tv_synchro_trip_number.setText(unSyncedNum + "条");
            // 总行程
            tv_synchro_trip_journeys_val.setText(total + "条");
            // 同步状态进度 已同步
            tv_synchro_trip_already_val.setText(syncedNum + "条");
            break;
        }
    }

    /**
     * 同步用户行程
     */
    private void getSyncTrip(TripSyncState tripSyncState) {
        // 暂未同步的
        int unSyncedNum = tripSyncState.getUnSyncedNum();
        // 获取当前同步进度
        int currentPregress = tripSyncState.currentPregress();
        // Shows time, progress animation and the unsynced, total and synced counts from a state
        // object. It works like the SYNCING branch, but the journeys row shows the overall total
        // rather than the progress of the current run.
        System.out.println("===============当前进度=====" + currentPregress);
        // 上次同步的时间
        long lastSyncTime = tripSyncState.getLastSyncTime();
        // 已同步的
        int syncedNum = tripSyncState.getSyncedNum();
        // 当前同步完成:指当前同步操作中完成的文件数目
        int syncedNumInSyncing = tripSyncState.getSyncedNumInSyncing();
        // 行程总数
        int total = tripSyncState.getTotal();
        // 所有同步过的数目，所有行程的总数
        int totalAllCount = tripSyncState.getTotalAllCount();
        // 总同步数：指当前同步操作中需要同步的文件总数
        int totalNumInSyncing = tripSyncState.getTotalNumInSyncing();
        // 总同步过的数目
        int totalSyncCount = tripSyncState.getTotalSyncCount();
        // 历史已同步的过的数目
        int totalTripNum = tripSyncState.getTotalTripNum();
        // 累计自同步以来上传的行程数目
        int uploadTripNum = tripSyncState.getUploadTripNum();
        // 格式化时间
        String syncTime = formatTime(lastSyncTime);
        // 同步时间
        tv_synchro_trip_time_val.setText(syncTime);
        vg_waterView_upkeep.startAnimation(currentPregress);
        // 暂未同步的行程数目
        tv_synchro_trip_number.setText(unSyncedNum + "条");
        // 行程总数
        tv_synchro_trip_journeys_val.setText(total + "条");
        // 已同步
        tv_synchro_trip_already_val.setText(syncedNum + "条");
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through goBack and returns true to consume the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 模拟同步文件
     */
    private String mockSyncFiles(TripSyncState state) {
        // Estimates the time span of the files being fetched. It spreads the time since the last
        // sync evenly over the files of this run, starting at the already-synced offset, with a
        // width of at most 100 items.
        long now = System.currentTimeMillis();
        // A null state or a run with zero files would divide by zero below, so the span from epoch
        // 0 to now is returned instead.
        if (state == null || state.getTotalNumInSyncing() == 0) {
            return formatTime(0) + "--" + formatTime(now);
        }
        long last = state.getLastSyncTime();
        // Example: with last=1,000,000 and now=2,000,000, diff is 1,000,000; with 10 files in the
        // run, dur is 100,000.
        long diff = now - last;
        // 将diff时间平均分给本次需同步的每条数据，当前下载到state.getSyncedNumInSyncing()
        int count = 100;
        // 每条数据时间
        long dur = diff / state.getTotalNumInSyncing();

        // With 3 files done, minFile is 1,000,000 + 3·100,000 = 1,300,000.
        long minFile = last + dur * state.getSyncedNumInSyncing();
        // 取count与剩余未同步数目的较小值
        int totalMin = count < state.getUnSyncedNum() ? count : state.getUnSyncedNum();
        // If 7 trips are unsynced, min(100, 7) = 7, so maxfile is 1,300,000 + 7·100,000 =
        // 2,000,000.
        long maxfile = minFile + dur * totalMin;
        return formatTime(minFile) + "--" + formatTime(maxfile);
    }

    // 格式化时间
    private String formatTime(long time) {
        // A new SimpleDateFormat is built on each call and uses the device default time zone and
        // locale.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    // 提示框
    private void showDialog(final Context context, int event, String str_status) {
        // The event is stored in a field, and the button listeners read that field when clicked. A
        // second dialog opened before the first is answered changes what the first dialog's
        // buttons do.
        mContext = context;
        this.event = event;
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage(str_status);
        // Retry after a failed state query reopens the loading dialog and queries again; retry
        // after a failed sync runs syncTripExcute again.
        builder.setPositiveButton(R.string.retry, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                switch (UserSynchroTripPage.this.event) {
                // 重新获取同步状态
                case Manager.Event.syncTripInitState:
                    mAif.showProgressDialog(R.string.text_loading);
                    dialog.dismiss();
                    TripSynchronizer tripSync = TripSynchronizer.getInstance(mContext);
                    tripSync.initSyncState();
                    break;
                // 重试同步
                case Manager.Event.syncTripExcute:
                    dialog.dismiss();
                    syncTripExcute();
                    break;
                }

            }
        });
        // Cancel closes the dialog; after a failed sync it also calls stopSync to put the button
        // back into start mode and restore the counters.
        builder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (UserSynchroTripPage.this.event) {
                case Manager.Event.syncTripInitState:
                    dialog.dismiss();
                    break;
                // 取消并停止同步
                case Manager.Event.syncTripExcute:
                    dialog.dismiss();
                    stopSync();
                    break;
                }
            }
        });
        // Only the two listed events have button actions; the buttons do nothing for
        // syncTripCheckTip.
        builder.create().show();
    }

    /**
     * Last event passed to showDialog; read by the dialog button listeners.
     */
    public int event = 0;
}
