/*
 * Fixed request addresses for order submission, payment types, goods data and push binding; those
 * ending in a question mark are left open for a query string.
 */
package com.ellaza.xiaoanobd.obd.util;

public class URLConfigs {
	// 提交订单
	public static final String REQUEST_PAY_ORDER_URL = "http://obd.example/order/submitOrder?";

	// 订单的支付方式接口
	public static final String REQUEST_PAY_TYPE_URL = "http://obd.example/payment/getPaymentType";

	// 请求商品数据
	public static final String REQUEST_PAY_GOODS_URL = "http://obd.example/goods/getSecondGoodsInfo?goodsType=android_2";

	// 推送绑定
	public static final String REQUEST_PUSH_URL = "http://obd.example/api2/obd/push/bind?";
}
