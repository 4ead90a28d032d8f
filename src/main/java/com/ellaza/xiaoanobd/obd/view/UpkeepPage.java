/*
 * Shows a vehicle's maintenance plan: the distance or days until the next service, an arc gauge
 * coloured by progress, the list of due tasks with their total cost, and an overdue view.
 * onAnimationEnd loads the locally cached plan once and shows it through showData. It asks the
 * server for a fresh plan when no local scheme exists or the last remote result is at least a week
 * old. That answer comes back through setUserCar, which calls showData again and records the time.
 * showData fills the fields that the handler messages and tab listeners read later, and the
 * handler runs the loading bar and queued label updates and page jumps.
 */
package com.ellaza.xiaoanobd.obd.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.mapdal.DateTime;
import com.ellaza.obd.MaintenanceError;
import com.ellaza.obd.MaintenanceInfo;
import com.ellaza.obd.MaintenanceState;
import com.ellaza.obd.MaintenanceTask;
import com.ellaza.obd.Manager;
import com.ellaza.xiaoanobd.R;
import com.ellaza.xiaoanobd.obd.BasePage;
import com.ellaza.xiaoanobd.obd.adapter.UpkeepAdapter;
import com.ellaza.xiaoanobd.obd.bean.UpkeepInfo;
import com.ellaza.xiaoanobd.obd.framework.model.ActivityInterface;
import com.ellaza.xiaoanobd.obd.framework.model.FilterObj;
import com.ellaza.xiaoanobd.obd.framework.model.MAnimation;
import com.ellaza.xiaoanobd.obd.umeng.MobclickAgentEx;
import com.ellaza.xiaoanobd.obd.util.TimeFormatUtil;
import com.ellaza.xiaoanobd.obd.widget.CustomDialog;
import com.ellaza.xiaoanobd.obd.widget.ListViewEx;
import com.ellaza.xiaoanobd.obd.widget.TextViewEx;
import com.ellaza.xiaoanobd.obd.widget.WaterViewGroupEx;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts both as the click listener for its buttons and as the tab group's checked-change listener;
 * showData tag 3 swaps the latter for a local listener.
 */
public class UpkeepPage extends BasePage implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    private ImageView iv_gosubmitupkeepinfo;
    private TextView tv_revise, tv_noinfo;
    private ListViewEx lv;
    View headerView;
    private ArrayList<UpkeepInfo> infos;
    private UpkeepAdapter adapter;
    private WaterViewGroupEx wvg;
    private Button bt_i, btu_alreadyupkeep;
    private TextViewEx tv_kilometer;
    /**
     * state holds the last remote result and stays null until one arrives; cacheState holds the
     * plan read from the local cache. onCheckedChanged prefers state whenever it is set.
     */
    MaintenanceState state, cacheState;
    /**
     * Next maintenance date in epoch milliseconds at local midnight, parsed in showData; it keeps
     * its old value, 0 at first, if parsing fails.
     */
    long nextUpkeepDate;
    private SharedPreferences sp;
    long updateTime;
    private LinearLayout quanquan, line_loading;
    private TextView tv_time, tv_cost, tv_last, tv_unit;
    /**
     * Parts of the next maintenance date, copied from the plan for the date label.
     */
    short year, day, month;
    private ProgressBar pb;
    /**
     * Direction of the looping loading bar: true while pro climbs toward 100, false while it falls
     * toward 0.
     */
    private boolean flag2 = true;
    /**
     * Current loading bar value, moved in steps of 10: from 20 it runs 30, 40 up to 100, then back
     * down to 0. It always lands exactly on 100 and 0, so the equality checks flip direction.
     */
    private int pro = 20;
    /**
     * Message codes for mHandler: 0 steps the loading bar, 1 and 2 show overdue days or distance,
     * 3 hides the loading panel, 4 calls showJumpPrevious with 25.
     */
    private final int UPKEEP_HANDER = 0;
    private final int UPKEEP_HANDER2 = 1;
    private final int UPKEEP_HANDER3 = 2;
    private final int UPKEEP_HANDER4 = 3;
    private final int UPKEEP_HANDER5 = 4;
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPKEEP_HANDER:
                    if (flag2) {
                        pb.setProgress(pro += 10);
                        if (pro == 100) {
                            flag2 = false;
                        }
                    } else {
                        pb.setProgress(pro -= 10);
                        if (pro == 0) {
                            flag2 = true;
                        }
                    }
                    // Each step reposts itself after 100 ms, so once started by initView the bar
                    // keeps moving for as long as the handler's looper runs, whether or not the
                    // loading panel is visible.
                    mHandler.sendEmptyMessageDelayed(UPKEEP_HANDER, 100);
                    break;
                case UPKEEP_HANDER2:
                    // Uses overdueTime as computed by the showData call that queued this message;
                    // red marks the overdue value. Checking rb_byTime fires whatever tab listener
                    // is installed at that moment, which after tag 3 is the local overdue
                    // listener.
                    tv_last.setText(R.string.OverdueTime);
                    tv_kilometer.setText(overdueTime + "");
                    tv_unit.setText(mContext.getResources().getString(R.string.tian));
                    tv_kilometer.setTextColor(mContext.getResources().getColor(R.color.check_red));
                    tv_unit.setTextColor(mContext.getResources().getColor(R.color.check_red));
                    rb_byTime.setChecked(true);
                    break;
                case UPKEEP_HANDER3:
                    // Queued after message 1 when both overdue values are positive, so it runs
                    // last and the page ends on overdue distance with the mileage tab checked.
                    tv_last.setText(R.string.OverdueMileage);
                    tv_kilometer.setText(overdueMileage + "");
                    tv_unit.setText("km");
                    rb_byMileage.setChecked(true);
                    tv_kilometer.setTextColor(mContext.getResources().getColor(R.color.check_red));
                    tv_unit.setTextColor(mContext.getResources().getColor(R.color.check_red));
                    break;
                case UPKEEP_HANDER4:
                    // Hides the loading panel after a failed remote query; any plan already shown
                    // stays on screen.
                    line_loading.setVisibility(View.GONE);
                    break;
                case UPKEEP_HANDER5:
                    // Sent for error codes 10 and 11 along with their alert.
                    mAif.showJumpPrevious(getMyViewPosition(), 25,
                            MAnimation.push_right_in, MAnimation.push_right_out);
                    break;
            }
        }
    };

    /**
     * initView must run first, since the list and views bound there are used by the listener set
     * below.
     */
    public UpkeepPage(Context context, View view, ActivityInterface ai) {
        super(context, view, ai);
        initView(context, view);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                    long id) {
                // position 0 is the list header
                if (position < 1) {
                    return;
                }
                // Toggles the expanded flag of the tapped task. The header shifts list positions
                // by one, so position 1 maps to infos[0]. The adapter refresh redraws the row.
                if (infos.get(position - 1).isOpen()) {
                    infos.get(position - 1).setmIsOpen(false);
                } else {
                    infos.get(position - 1).setmIsOpen(true);
                }
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Overdue distance divided by 1000, overdue time in whole days, and whole days left to the
     * next service; set by showData and read by the handler and the tab listeners.
     */
    int overdueMileage;
    long overdueTime, nextDay;

    /**
     * For a null plan it only swaps the loading panel for the list. Each other call rebuilds the
     * labels, gauge, cost text and task list from the given plan, so a later remote result
     * replaces a cached one.
     */
    public void showData(MaintenanceState state) {
        line_loading.setVisibility(View.GONE);
        lv.setVisibility(View.VISIBLE);
        if (state != null) {
            // Integer division by 86,400,000 ms per day drops the rest: 200,000,000 ms gives 2
            // days. Distance is cut the same way by 1000, so 4,500 gives 4.
            overdueTime = state.getOverdueTime() / (1000 * 3600 * 24);
            overdueMileage = state.getOverdueMileage() / 1000;
            DateTime nextMaintenanceDate = state.getNextMaintenanceDate();
            year = nextMaintenanceDate.year;
            month = nextMaintenanceDate.month;
            day = nextMaintenanceDate.day;
            // Month and day are not zero-padded; SimpleDateFormat's parser still reads single
            // digits for MM and dd. The parsed result is local midnight in the default time zone.
            String str = String.valueOf(year) + "-" + String.valueOf(month) + "-"
                    + String.valueOf(day);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date d2;
            try {
                d2 = sdf.parse(str);
                Calendar cal = Calendar.getInstance();
                cal.setTime(d2);
                nextUpkeepDate = cal.getTimeInMillis();
                // Stored under the same name for file and key and committed synchronously.
                sp = mContext.getSharedPreferences("Nextupkeep",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putLong("Nextupkeep", nextUpkeepDate);
                Log.i("zc", "Nextupkeep-------->" + nextUpkeepDate + "---"
                        + TimeFormatUtil.formatYMD(nextUpkeepDate));
                edit.commit();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            long currentTime = new Date().getTime();
            // Once the date has been reached, nextDay is 0. The division truncates, so 1.9 days
            // left shows as 1.
            if (currentTime < nextUpkeepDate) {
                nextDay = (nextUpkeepDate - currentTime) / (1000 * 3600 * 24);
            } else {
                nextDay = 0;
            }
            // The page's own tab listener and label, which tag 3 replaces below.
            rg_tab.setOnCheckedChangeListener(this);
            // Default label; tags 1 and 2 keep it, while tag 3 replaces it through the queued
            // handler messages.
            tv_last.setText(R.string.nextUpkeep_time);
            // The tag picks the headline: 0 shows no value, 1 distance left, 2 days left, 3 the
            // overdue figures.
            switch (state.getTag()) {
                case 0:
                    Log.i("zc", "invalid");
                    break;

                case 1:// 里程
                    Log.i("zc", "nextMaintenanceDateEstimatedByMileage");
                    // Colour cut-offs: 100 or more is pink, 80 up to 100 dark yellow, below 80
                    // dark green; 85.0 gives yellow.
                    double progressPercentage = state.getProgressPercentage();
                    if (progressPercentage >= 100) {
                        tv_kilometer.setTextColor(mContext.getResources().getColor(R.color.pink));
                        tv_unit.setTextColor(mContext.getResources().getColor(R.color.pink));
                    } else if (progressPercentage >= 80 && progressPercentage < 100) {
                        tv_kilometer.setTextColor(mContext.getResources().getColor(
                                R.color.dark_yellow));
                        tv_unit.setTextColor(mContext.getResources()
                                .getColor(R.color.dark_yellow));
                    } else {
                        tv_kilometer.setTextColor(mContext.getResources().getColor(R.color.dark_green));
                        tv_unit.setTextColor(mContext.getResources().getColor(R.color.dark_green));
                    }
                    // Distance left divided by 1000 and truncated.
                    tv_kilometer.setText(state.getMileageToMaintenance() / 1000 + "");
                    tv_unit.setText("km");
                    tv_time.setText(mContext.getResources().getString(
                            R.string.nextupkeep_date)
                            + year
                            + "-"
                            + month + "-" + day);
                    // Checking the tab fires this page's onCheckedChanged, installed just above,
                    // which sets the value again from state or cacheState and switches the
                    // correcting label to mileage. The group fires only when the checked button
                    // actually changes.
                    rb_byMileage.setChecked(true);
                    break;

                case 2: // 时间
                    Log.i("zc", "nextMaintenanceDateEstimatedByTime");
                    // This click listener stays on rb_byMileage through later calls with other
                    // tags, since no shown code clears it; a time-based plan answers the mileage
                    // tab with an alert.
                    rb_byMileage.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mAif.showAlert(R.string.bytime);
                        }
                    });
                    // Fewer than 20 days left is shown in dark yellow: 19 is yellow, 20 is green.
                    // No pink is used here, even at 0 days.
                    if (nextDay < 20) {
                        tv_kilometer.setTextColor(mContext.getResources().getColor(
                                R.color.dark_yellow));
                        tv_unit.setTextColor(mContext.getResources()
                                .getColor(R.color.dark_yellow));
                    } else {
                        tv_kilometer.setTextColor(mContext.getResources().getColor(R.color.dark_green));
                        tv_unit.setTextColor(mContext.getResources().getColor(R.color.dark_green));
                    }
                    tv_time.setText(mContext.getResources().getString(
                            R.string.nextupkeep_date)
                            + year
                            + "-"
                            + month + "-" + day);
                    tv_kilometer.setText(nextDay + "");
                    tv_unit.setText(R.string.tian);

                    // Fires onCheckedChanged, which sets the same day count and switches the
                    // correcting label to time.
                    rb_byTime.setChecked(true);

                    break;
                case 3:// 过保
                    Log.i("zc", "overdue");
                    // The next date is hidden for an overdue plan; no shown code makes it visible
                    // again.
                    tv_time.setVisibility(View.GONE);
                    // The overdue labels are queued instead of set here, so they run after this
                    // method returns and after the listener below is installed. When both values
                    // are positive the mileage message runs last and wins.
                    if (state.getOverdueTime() > 0) {
                        mHandler.sendEmptyMessage(UPKEEP_HANDER2);
                    }
                    if (state.getOverdueMileage() > 0) {
                        mHandler.sendEmptyMessage(UPKEEP_HANDER3);
                    }
                    // This replaces the page's own listener set in initView. Until a state with
                    // another tag is shown, tab changes only swap between overdue mileage and
                    // overdue days, and onCheckedChanged does not run for this group.
                    rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            switch (checkedId) {
                                case R.id.rb_byMileage:
                                    Log.i("zc", "guobaorb_byMileage");
                                    tv_last.setText(R.string.OverdueMileage);
                                    // state here is this method's argument captured by the
                                    // listener, not the field, so the values come from the plan
                                    // passed to this call, even when it is the cached plan.
                                    tv_kilometer.setText(state.getOverdueMileage() / 1000
                                            + "");
                                    tv_unit.setText("km");
                                    break;
                                case R.id.rb_byTime:
                                    Log.i("zc", "guobaorb_byTime");
                                    tv_last.setText(R.string.OverdueTime);
                                    tv_kilometer.setText(overdueTime + "");
                                    tv_unit.setText(mContext.getResources().getString(
                                            R.string.tian));
                                    break;

                                default:
                                    break;
                            }

                        }
                    });

                    // The already-maintained button appears only for overdue plans and is not
                    // hidden again for other tags.
                    btu_alreadyupkeep.setVisibility(View.VISIBLE);
                    int overduePeriodCount = state.getOverduePeriodCount();
                    String noinfo = mContext.getString(R.string.noinfo);
                    String string = mContext.getResources().getString(R.string.noinfo2);
                    // Overdue period count in pink between two resource strings, rendered through
                    // Html.fromHtml.
                    String str2 = "<font color=\"#ff5777\">" + overduePeriodCount + "</font>";
                    tv_noinfo.setText(Html.fromHtml(noinfo + str2 + string));
                    break;
            }
            Log.i("zc", "NEXT--" + state.getMileageToMaintenance() / 1000 + "--date--"
                    + state.getNextMaintenanceDate() + "--price--" + state.getTotalPrice());
            // Truncated to int for the arc, so 99.9 counts as 99 and stays yellow, matching the
            // text colour cut-offs that compare the double.
            int progressPercentage = (int) state.getProgressPercentage();
            // arc colour: red from 100, yellow from 80 to 100, green below 80
            if (progressPercentage >= 100) {
                wvg.setArcColor(new int[] { 0xFFFF5777, 0xFFFF5777 });
            } else if (progressPercentage >= 80 && progressPercentage < 100){
                wvg.setArcColor(new int[] { 0xFFF7B32E, 0xFFF7B32E });
            }else{
                wvg.setArcColor(new int[] { 0xFF35BDB2, 0xFF35BDB2 });
            }
            // Animates the gauge to the truncated percentage.
            wvg.startAnimation(progressPercentage);

            // A fresh list on every call; each task becomes an UpkeepInfo marked urgent, and a
            // null task array leaves the list empty.
            infos = new ArrayList<UpkeepInfo>();
            MaintenanceTask[] tasks = state.getTasks();
            if (tasks != null) {
                for (int i = 0; i < tasks.length; i++) {
                    UpkeepInfo info = new UpkeepInfo();
                    info.setTitle(tasks[i].name);
                    info.setAttr(tasks[i].detail);
                    info.setmPrice(tasks[i].price);
                    info.setUrgent(true);
                    infos.add(info);
                }
            }
            String string = mContext.getResources().getString(R.string.upkeepprice);
            String string2 = mContext.getResources().getString(R.string.upkeepprice2);
            String string3 = mContext.getResources().getString(R.string.upkeepprice3);
            // Task count, 0 for a null array, and total price in teal, placed between three
            // resource strings.
            String string4 = "<font color=\"#35bdb2\">" + (tasks != null ? tasks.length : 0) + "</font>";
            String string5 = "<font color=\"#35bdb2\">" + state.getTotalPrice() + "</font>";
            tv_cost.setText(Html.fromHtml(string + string4 + string2 + string5 + string3));

            // New objects in a new adapter, so the list shows only this plan's tasks.
            adapter = new UpkeepAdapter(mContext, infos);
            lv.setAdapter(adapter);
        }
    }

    /**
     * Binds views and listeners; it must run before showData or any handler message touches a
     * view.
     */
    private void initView(Context context, View view) {
        lv = (ListViewEx) view.findViewById(R.id.lv);
        headerView = View.inflate(mContext, R.layout.upkeep_header, null);
        // The header shifts item positions by one, which the item click listener in the
        // constructor accounts for.
        lv.addHeaderView(headerView);
        tv_revise = (TextView) view.findViewById(R.id.tv_revise);
        tv_kilometer = (TextViewEx) view.findViewById(R.id.tv_kilometer);
        tv_noinfo = (TextView) view.findViewById(R.id.tv_noinfo);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_revise.setOnClickListener(this);
        // The back arrow sits in the title view kept for this page's position.
        mAif.getTitleView(getMyViewPosition()).findViewById(R.id.iv_back).setOnClickListener(this);

        wvg = (WaterViewGroupEx) view.findViewById(R.id.v_view);
        iv_gosubmitupkeepinfo = (ImageView) view
                .findViewById(R.id.iv_gosubmitupkeepinfo);
        iv_gosubmitupkeepinfo.setOnClickListener(this);
        line_loading = (LinearLayout) view.findViewById(R.id.line_loading);
        pb = (ProgressBar) view.findViewById(R.id.pb);
        // Starts the looping loading bar half a second after binding.
        mHandler.sendEmptyMessageDelayed(UPKEEP_HANDER, 500);
        rela_cost = (RelativeLayout) view.findViewById(R.id.rela_cost);
        tv_cost = (TextView) view.findViewById(R.id.tv_cost);
        btu_alreadyupkeep = (Button) view.findViewById(R.id.btu_alreadyupkeep);
        tv_last = (TextView) view.findViewById(R.id.tv_last);
        btu_alreadyupkeep.setOnClickListener(this);
        rg_tab = (RadioGroup) view.findViewById(R.id.rg_tab);
        // showData may later replace this listener with its overdue one and restore it for other
        // tags.
        rg_tab.setOnCheckedChangeListener(this);
        rb_byMileage = (RadioButton) view.findViewById(R.id.rb_byMileage);
        rb_byTime = (RadioButton) view.findViewById(R.id.rb_byTime);
        tv_unit = (TextView) view.findViewById(R.id.tv_unit);
        // quanquan lives in the list header, not the page layout, so it is looked up in
        // headerView.
        quanquan = (LinearLayout) headerView.findViewById(R.id.quanquan);
        quanquan.setOnClickListener(this);
        // Demo devices cannot reach the submit page, so onClick needs no demo check for this
        // button.
        if (Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice) {
            iv_gosubmitupkeepinfo.setVisibility(View.GONE);
        }
    }

    /**
     * Guards onAnimationEnd so the cache lookup runs only on the first animation end.
     */
    private boolean isFinishedInit = false;
    private RadioGroup rg_tab;
    private RadioButton rb_byMileage;
    private RadioButton rb_byTime;
    private RelativeLayout rela_cost;
    private int mFromViewFlag;

    @Override
    public void onAttachedToWindow(int fromViewId, int showId) {
        mFromViewFlag = fromViewId;

    }

    /**
     * Handles the two remote query events and passes every event on to the base page afterward.
     */
    @Override
    public void setUserCar(int methodNo, Object object) {
        switch (methodNo) {
            case Manager.Event.queryRemoteMaintenanceInfoSucc:
                // 远程查询维修计划
                Log.i("zc", "queryRemoteMaintenanceInfoSucc");
                // Keeping the result in state makes onCheckedChanged stop using cacheState.
                state = (MaintenanceState) object;
                showData(state);
                // Time of this successful remote query, read by onAnimationEnd for the weekly
                // refresh check.
                updateTime = new Date().getTime();
                sp = mContext.getSharedPreferences("upkeep_date", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.putLong("upkeep_date", updateTime);
                edit.commit();
                break;
            case Manager.Event.queryRemoteMaintenanceInfoFailed:
                // 返回错误信息
                Log.i("zc", "queryRemoteMaintenanceInfoFailed");
                mHandler.sendEmptyMessage(UPKEEP_HANDER4);
                int errCode = ((MaintenanceError) object).errCode;
                switch (errCode) {
                    // Codes 1 to 6 and 8 only alert; 7 offers a retry, 10 and 11 also leave the
                    // page, and any other code shows a general failure alert.
                    case 1:
                        mAif.showAlert(R.string.carGenerationNotSpecified);
                        break;
                    case 2:
                        mAif.showAlert(R.string.noSchemeFound);
                        break;
                    case 3:
                        mAif.showAlert(R.string.outOfData);
                        break;
                    case 4:
                        mAif.showAlert(R.string.notLoggedIn);
                        break;
                    case 5:
                        mAif.showAlert(R.string.networkRequestCancelled);
                        break;
                    case 6:
                        mAif.showAlert(R.string.networkRequestFailed);
                        break;
                    case 7:
                        // The dialog cannot be closed by touching outside, so the user picks
                        // retry, which queries again, or cancel, which leaves the page.
                        Dialog dialog = new Dialog(mContext, R.style.Dialog);
                        dialog.setContentView(R.layout.layout_stop_trip);
                        dialog.setCanceledOnTouchOutside(false);
                        TextView dismiss_context = (TextView) dialog.findViewById(R.id.tv_context);
                        dismiss_context.setText(mContext.getResources().getString(
                                R.string.networkResponseEmpty));
                        TextView tv_positive_yes = (TextView) dialog.findViewById(R.id.tv_yes);
                        tv_positive_yes.setText(mContext.getResources().getString(
                                R.string.retry));
                        tv_positive_yes.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The new answer arrives through this method again.
                                Manager.getInstance().queryRemoteMaintenanceInfo();
                                dialog.cancel();

                            }
                        });
                        TextView tv_negative_no = (TextView) dialog.findViewById(R.id.tv_no);
                        tv_negative_no.setText(mContext.getResources().getString(R.string.cancel));
                        tv_negative_no.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                mAif.showJumpPrevious(getMyViewPosition(), 1,
                                        MAnimation.push_right_in, MAnimation.push_right_out);
                                dialog.cancel();

                            }
                        });
                        dialog.show();
                        break;
                    case 8:
                        mAif.showAlert(R.string.networkResponseError);
                        break;
                    case 10:
                        mHandler.sendEmptyMessage(UPKEEP_HANDER5);
                        mAif.showAlert(R.string.parameterIncomplete);
                        break;
                    case 11:
                        mHandler.sendEmptyMessage(UPKEEP_HANDER5);
                        mAif.showAlert(R.string.parameterError);
                        break;
                    default:
                        mAif.showAlert(R.string.queryRemoteMaintenanceInfoFailed);
                }
                break;
        }

        super.setUserCar(methodNo, object);
    }

    @Override
    public void onRestart(int fromViewId) {
        super.onRestart(fromViewId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so the page jump in goBack runs instead of the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 点击返回按钮执行回退
     */
    private void goBack() {
        FilterObj filterObj = new FilterObj();
        filterObj.setFlag(9);
        // Returns to the previous page with push-right animations.
        mAif.showJumpPrevious(getMyViewPosition(), 1,
                MAnimation.push_right_in, MAnimation.push_right_out);
    }

    /**
     * Runs the first load after the page's entry animation, once per page instance.
     */
    @Override
    public void onAnimationEnd(Animation animation, int show) {

        if (!isFinishedInit) {
            MaintenanceInfo queryMaintenanceInfoByLocalSchemeCache = Manager
                    .getInstance().queryMaintenanceInfoByLocalSchemeCache();
            // 0 means a cached plan exists; 2 means no local scheme and triggers a remote query;
            // the other listed codes only alert, and codes not listed do nothing.
            int errCode = queryMaintenanceInfoByLocalSchemeCache.errCode;
            switch (errCode) {
                case 0:
                    Log.i("zc", "ok");
                    cacheState = queryMaintenanceInfoByLocalSchemeCache.state;
                    long currentTimeMillis = new Date().getTime();
                    sp = mContext.getSharedPreferences("upkeep_date",
                            Context.MODE_PRIVATE);
                    // With no stored query time the default is now, so the age is 0 and no refresh
                    // is made; the weekly refresh starts only after a successful remote query has
                    // stored a time.
                    long lastDate = sp.getLong("upkeep_date", currentTimeMillis);
                    Log.i("zc", "currentTime--" + currentTimeMillis
                            + "--lastDate--" + lastDate);
                    // The cached plan is shown at once even when a refresh is requested. The
                    // remote result replaces it later through setUserCar case 73.
                    showData(cacheState);
                    // refresh from the server once a week
                    if ((currentTimeMillis - lastDate) >= 60 * 60 * 24 * 7 * 1000) {
                        // One week is 604,800,000 ms; a query stored 8 days ago gives 691,200,000,
                        // so a refresh is sent and the loading panel is shown over the cached
                        // plan.
                        Manager.getInstance().queryRemoteMaintenanceInfo();
                        line_loading.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    mAif.showAlert(R.string.carGenerationNotSpecified);
                    break;
                case 2:
                    Log.i("zc", "noSchemeFound");
                    Manager.getInstance().queryRemoteMaintenanceInfo();
                    // The loading panel stays until setUserCar shows the result or hides it on
                    // failure.
                    line_loading.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    mAif.showAlert(R.string.outOfData);
                    break;
                case 4:
                    mAif.showAlert(R.string.notLoggedIn);
                    break;
                case 5:
                    mAif.showAlert(R.string.networkRequestCancelled);
                    break;
                case 6:
                    mAif.showAlert(R.string.networkRequestFailed);
                    break;
                case 7:
                    mAif.showAlert(R.string.networkResponseEmpty);
                    break;
                case 8:
                    mAif.showAlert(R.string.networkResponseError);
                    break;

                case 10:
                    mHandler.sendEmptyMessage(UPKEEP_HANDER5);
                    mAif.showAlert(R.string.parameterIncomplete);
                    break;
                case 11:
                    mHandler.sendEmptyMessage(UPKEEP_HANDER5);
                    mAif.showAlert(R.string.parameterError);
                    break;
            }
            // Set whatever the result, so a failed lookup is not retried on later animation ends.
            isFinishedInit = true;
        }
    }

    @Override
    public int getMyViewPosition() {
        return 9;
    }

    @Override
    public void onClick(View v) {
        // Correcting mileage, the gauge and the already-maintained button all open page 25, and
        // all three refuse demo devices with an alert.
        switch (v.getId()) {
            case R.id.iv_back:
                goBack();
                break;
            case R.id.tv_revise:
                MobclickAgentEx.onEvent(mContext, "upkeep_event", "点击校正里程");
                if (Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice) {
                    mAif.showAlert(R.string.demodevice_notset);
                } else {
                    mAif.showPage(getMyViewPosition(), 25,
                            -1, null, -1,
                            MAnimation.push_left_in, MAnimation.push_left_out);
                }
                break;
            case R.id.quanquan:
                MobclickAgentEx.onEvent(mContext, "upkeep_event", "点击校正里程");
                if (Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice) {
                    mAif.showAlert(R.string.demodevice_notset);
                } else {
                    mAif.showPage(getMyViewPosition(), 25,
                            -1, null, -1,
                            MAnimation.push_left_in, MAnimation.push_left_out);
                }
                break;
            case R.id.btu_alreadyupkeep:
                if (Manager.getInstance().getDeviceType() == Manager.DeviceType.demoDevice) {
                    mAif.showAlert(R.string.demodevice_notset);
                } else {
                    mAif.showPage(getMyViewPosition(), 25,
                            -1, null, -1,
                            MAnimation.push_left_in, MAnimation.push_left_out);
                }
                break;
            case R.id.iv_gosubmitupkeepinfo:
                mAif.showPage(getMyViewPosition(),
                        58, -1, null,
                        -1, MAnimation.push_left_in,
                        MAnimation.push_left_out);
                break;
        }
    }

    /**
     * Replaces mContext with the given context, which every later resource lookup on this page
     * then uses. Add opens page 40; cancel dismisses and leaves the page as the back key does.
     */
    public void showDialog(Context context) {
        mContext = context;
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage(R.string.nocarinfo_addcarinfo);
        builder.setPositiveButton(R.string.add,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mAif.showPage(getMyViewPosition(),
                                40, -1,
                                null, -1,
                                MAnimation.push_left_in,
                                MAnimation.push_left_out);
                    }
                });

        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        goBack();
                    }
                });
        builder.create().show();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_byMileage:
                Log.i("zc", "rb_byMileage");
                // cacheState is used only until a remote result has arrived in state.
                if (state == null && cacheState != null) {
                    // Same colour cut-offs as showData tag 1: 100 or more pink, 80 to under 100
                    // yellow, otherwise green.
                    double progressPercentage = cacheState.getProgressPercentage();
                    if (progressPercentage >= 100) {
                        tv_kilometer.setTextColor(mContext.getResources().getColor(R.color.pink));
                        tv_unit.setTextColor(mContext.getResources().getColor(R.color.pink));
                    } else if (progressPercentage >= 80 && progressPercentage < 100) {
                        tv_kilometer.setTextColor(mContext.getResources().getColor(
                                R.color.dark_yellow));
                        tv_unit.setTextColor(mContext.getResources()
                                .getColor(R.color.dark_yellow));
                    } else {
                        tv_kilometer.setTextColor(mContext.getResources().getColor(R.color.dark_green));
                        tv_unit.setTextColor(mContext.getResources().getColor(R.color.dark_green));
                    }
                    tv_kilometer.setText(cacheState.getMileageToMaintenance() / 1000
                            + "");
                } else if (state != null) {
                    double progressPercentage = state.getProgressPercentage();
                    if (progressPercentage >= 100) {
                        tv_kilometer.setTextColor(mContext.getResources().getColor(R.color.pink));
                        tv_unit.setTextColor(mContext.getResources().getColor(R.color.pink));
                    } else if (progressPercentage >= 80 && progressPercentage < 100) {
                        tv_kilometer.setTextColor(mContext.getResources().getColor(
                                R.color.dark_yellow));
                        tv_unit.setTextColor(mContext.getResources()
                                .getColor(R.color.dark_yellow));
                    } else {
                        tv_kilometer.setTextColor(mContext.getResources().getColor(R.color.dark_green));
                        tv_unit.setTextColor(mContext.getResources().getColor(R.color.dark_green));
                    }
                    tv_kilometer.setText(state.getMileageToMaintenance() / 1000 + "");
                }
                // Unit and correcting label are set even when neither plan is present; the value
                // text is then left as it was.
                tv_unit.setText("km");
                tv_revise.setText(mContext.getResources().getString(
                        R.string.txt_str_correcting_mileage));
                break;
            case R.id.rb_byTime:
                Log.i("zc", "rb_byTime");
                // nextDay comes from the last showData call and stays 0 before any plan is shown,
                // so the value shows yellow then.
                if (nextDay < 20) {
                    tv_kilometer.setTextColor(mContext.getResources().getColor(R.color.dark_yellow));
                    tv_unit.setTextColor(mContext.getResources().getColor(R.color.dark_yellow));
                } else {
                    tv_kilometer.setTextColor(mContext.getResources().getColor(R.color.dark_green));
                    tv_unit.setTextColor(mContext.getResources().getColor(R.color.dark_green));
                }
                tv_kilometer.setText(nextDay + "");
                tv_unit.setText(mContext.getResources().getString(R.string.tian));
                // Restores the next-service label that tag 3 replaces.
                tv_last.setText(R.string.nextUpkeep_time);
                tv_revise.setText(mContext.getResources().getString(
                        R.string.txt_str_correcting_time));
                break;
        }
    }
}
