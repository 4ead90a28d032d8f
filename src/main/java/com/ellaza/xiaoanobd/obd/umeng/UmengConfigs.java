/*
 * Holds analytics event names as string constants. Values ending in _event are ASCII event ids,
 * and the rest are Chinese labels grouped after them under section comments. Every value in the
 * class is distinct, so no two constants can be mixed up by value. Some groups have no id of their
 * own, such as the DeviceConnectService labels, while CHECKER_EVENT has no labels after it.
 */
package com.ellaza.xiaoanobd.obd.umeng;

/**
 * 
 * umeng 事件名参数
 * 
 */
public class UmengConfigs {
	// 页面事件
	/**
	 * 页面事件
	 */
	public static final String PAGE_EVENT = "page_event";
	/**
	 * 仪表盘
	 */
	public static final String PAGE_DASHBOARD = "仪表盘";
	/**
	 * hud
	 */
	public static final String PAGE_HUD = "HUD";
	/**
	 * 行车分析
	 */
	public static final String PAGE_DRIVEANALYSE = "行车分析";
	/**
	 * 用户中心
	 */
	public static final String PAGE_USERSENTER = "用户中心";
	/**
	 * 用户注册
	 */
	public static final String PAGE_USERREGIST = "用户注册";
	/**
	 * 爱车保养
	 */
	public static final String PAGE_CARUPKEEP = "爱车保养";
	/**
	 * 车辆扫描
	 */
	public static final String PAGE_CARSCAN = "车辆扫描";
	/**
	 * 购买
	 */
	public static final String PAGE_ORDER = "购买";
	/**
	 * 填写订单
	 */
	public static final String PAGE_FILLORDER = "填写订单";

	// main事件
	public static final String OBD_EVENT = "obd2_event";
	/**
	 * OBD_EVENT above has the value "obd2_event" rather than a lowercase copy of its name, while
	 * MAIN_EVENT does follow its name. The labels after it cover buying a device, trying the app
	 * without a device, and exiting from three different pages.
	 */
	public static final String MAIN_EVENT = "main_event";
	/**
	 * 购买设备
	 */
	public static final String MAIN_PURCHASE = "购买设备";
	/**
	 * 模拟体验
	 */
	public static final String MAIN_NODEVICESIMULATION = "模拟体验";
	/**
	 * 已登录首页退出
	 */
	public static final String MAIN_EXIT_MAIN = "已登录首页退出";
	/**
	 * 未登录首页退出
	 */
	public static final String MAIN_EXIT_LOGIN = "未登录首页退出";
	/**
	 * 连接设备页退出
	 */
	public static final String MAIN_EXIT_DEVICE = "连接设备页退出";

	// UserCenter用户中心首页事件
	/**
	 * 用户中心首页事件
	 */
	public static final String USERCENTER_EVENT = "usercenter_event";
	/**
	 * 连接设备
	 */
	public static final String USERCENTER_HOME_CONNECT_DEVICE = "连接设备";
	/**
	 * 设置
	 */
	public static final String USERCENTER_HOME_SETTING = "点击设置";
	/**
	 * 登录
	 */
	public static final String USERCENTER_HOME_LOGIN = "点击登录";
	/**
	 * 关于
	 */
	public static final String USERCENTER_HOME_ABOUT = "点击关于";
	/**
	 * 购买
	 */
	public static final String USERCENTER_HOME_PURCHASE = "点击购买";

	// DriveDetail 行程详情
	/**
	 * 行程详情
	 */
	public static final String DRIVEDETAIL_EVENT = "drivedetail_event";
	/**
	 * 行程详情分享
	 */
	public static final String DRIVEDETAIL_SHARE = "点击分享";

	// Upkeep
	/**
	 * 爱车保养
	 */
	public static final String UPKEEP_EVENT = "upkeep_event";

	/**
	 * Label for tapping the mileage-correction entry in the upkeep section.
	 */
	public static final String UPKEEP_REVISE_ENTER = "点击校正里程";
	/**
	 * This is a success label only, and the class has no matching failure label.
	 */
	public static final String UPKEEP_REVISE_SAVE_SUCC = "校正里程保存成功";

	// FillOrder
	/**
	 * 填写订单
	 */
	public static final String FILLORDER_EVENT = "fillorder_event";
	/**
	 * 支付宝点击支付
	 */
	public static final String FILLORDER_GO_ALIPAY = "支付宝点击支付";
	/**
	 * 银联点击支付
	 */
	public static final String FILLORDER_GO_UPPAY = "银联点击支付";
	/**
	 * 支付宝支付失败
	 */
	public static final String FILLORDER_ALIPAY_FAIL = "支付宝失败";
	/**
	 * 支付宝支付成功
	 */
	public static final String FILLORDER_ALIPAY_SUCCEED = "支付宝成功";
	/**
	 * 银联支付成功
	 */
	public static final String FILLORDER_UPPAY_SUCCEED = "银联成功";
	/**
	 * 银联支付失败
	 */
	public static final String FILLORDER_UPPAY_PAYFAIL = "银联失败";

	// DriveAnalyse 事件
	/**
	 * 行车分析
	 */
	public static final String DRIVEANALYSE_EVENT = "driveanalyse_event";
	/**
	 * 行车分析进入行程详情
	 */
	public static final String DRIVEANALYSE_ENTERDETAILS = "点击详情页";

	// Settings
	/**
	 * 设置页面事件
	 */
	public static final String SETTING_EVENT = "setting_event";
	/**
	 * 点击账号设置
	 */
	public static final String SETTING_ACCOUNYSETTING = "点击用户设置";
	/**
	 * 点击车辆设置
	 */
	public static final String SETTING_CARSETTING = "点击车辆设置";
	/**
	 * 点击高油耗提醒
	 */
	public static final String SETTING_INSTANTGASCONSUME = "点击高油耗提醒";
	/**
	 * 点击行程上传
	 */
	public static final String SETTING_DRIVEUPLOADING = "点击行程上传";
	/**
	 * 点击版本更新
	 */
	public static final String ABOUT_UPDATA = "点击版本更新";
	/**
	 * 点击意见反馈
	 */
	public static final String ABOUT_FEEDBACK = "点击意见反馈";
	/**
	 * 点击常见问题
	 */
	public static final String ABOUT_FAQ = "点击常见问题";
	/**
	 * 点击关于我们
	 */
	public static final String ABOUT_ABOUTUS = "点击关于我们";

	// 报警
	/**
	 * 点击速度关闭
	 */
	public static final String SETTING_SPEED_CLOSE = "点击超速关闭";
	/**
	 * 点击水温关闭
	 */
	public static final String SETTING_WATER_CLOSE = "点击水温关闭";
	/**
	 * 点击电压关闭
	 */
	public static final String SETTING_VOLTAGE_CLOSE = "点击电压关闭";
	/**
	 * 点击故障码关闭
	 */
	public static final String SETTING_ERRORCODE_CLOSE = "点击故障码关闭";
	/**
	 * 点击疲劳驾驶关闭
	 */
	public static final String SETTING_TIRED_CLOSE = "点击疲劳驾驶关闭";

	// 车辆扫描
	/**
	 * 车辆扫描
	 */
	public static final String CARSCAN_EVENT = "carscan_event";
	/**
	 * 车辆扫描成功
	 */
	public static final String CARSCAN_CANSUCCEED = "扫描成功";
	/**
	 * 车辆扫描超时
	 */
	public static final String CARSCAN_CANTIMEOUT = "扫描超时";
	/**
	 * 车辆扫描再次
	 */
	public static final String CARSCAN_AGAINCAN = "点击再次扫描按钮";

	// 行车管家
	public static final String CHECKER_EVENT = "checker_event";

	// DeviceConnectService事件
	/**
	 * 行程事件
	 */
	public static final String DEVICECONNECT_TRIPSTART = "行程开始";
	/**
	 * Trip endings have four separate labels: ended manually, ended manually and discarded, ended,
	 * and actually ended.
	 */
	public static final String DEVICECONNECT_TRIPENDMANUALLY = "行程被手动结束";
	/**
	 * Label for successful data preparation.
	 */
	public static final String DEVICECONNECT_DATAGAINSUCCEED = "数据准备成功";
	/**
	 * These three labels tell apart where a connect request came from: automatic, after adding a
	 * device, or started from the home page.
	 */
	public static final String DEVICECONNECT_REQUESTCONNECT_AUTO = "自动连接";
	public static final String DEVICECONNECT_REQUESTCONNECT_ADD = "添加设备后连接";
	public static final String DEVICECONNECT_REQUESTCONNECT_MAIN = "主页主动连接";
	/**
	 * 设备连接
	 */
	public static final String DEVICECONNECT_CONNECTSUCCEED = "连接成功";
	/**
	 * Differs from the plain manual end above in that the trip is given up.
	 */
	public static final String DEVICECONNECT_TRIPENDMANUALLY_AND_DISCARDED = "行程被手动放弃";
	public static final String DEVICECONNECT_TRIPEND = "行程结束";
	/**
	 * "行程结束" and "行程实际结束" are kept as two separate values.
	 */
	public static final String DEVICECONNECT_TRIPENDACTUALLY = "行程实际结束";
	/**
	 * Label for a trip being restored.
	 */
	public static final String DEVICECONNECT_TRIPRESTORED = "行程恢复";
}
