package com.ellaza.stubs.nativeobd;

/**
 * Stand-in data of the native library "obd" (its sys db): oil areas, types and prices, the car
 * catalogue, fault codes and the OBD commands the stand-in device answers.
 */
final class Tables {
	private Tables() {
	}

	/** Oil types; typeId is the index + 1. */
	static final String[] OIL_TYPES = { "92号汽油", "95号汽油", "0号柴油" };

	/** areaId, name, then the price of each oil type in cents. */
	static final Object[][] OIL_AREAS = {
			{ 18, "北京", 752, 800, 715 },
			{ 19, "天津", 749, 792, 711 },
			{ 9, "上海", 748, 796, 709 },
			{ 20, "广东", 755, 818, 716 },
	};

	/** carGenerationId, brandId, brand, section, model, generation. */
	static final String[][] CARS = {
			{ "52d3e9d10a36483d2ceebbbc", "b01", "大众", "D", "速腾", "2012款 1.6L 自动" },
			{ "g0102", "b01", "大众", "D", "速腾", "2014款 1.4T 自动" },
			{ "g0103", "b01", "大众", "D", "朗逸", "2013款 1.6L 手动" },
			{ "g0201", "b02", "丰田", "F", "卡罗拉", "2014款 1.6L 自动" },
			{ "g0301", "b03", "宝马", "B", "3系", "2013款 320Li" },
			{ "g0401", "b04", "本田", "B", "雅阁", "2014款 2.0L" },
			{ "g0501", "b05", "奥迪", "A", "A4L", "2013款 2.0T" },
	};

	static final String PLATE_INITIALS = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼";

	static final String[][] FAULT_CODES = {
			{ "P0171", "系统过稀(第1列)" },
			{ "P0300", "检测到随机/多缸失火" },
			{ "P0420", "催化器系统效率低于阈值(第1列)" },
			{ "P0500", "车速传感器故障" },
	};

	/** command, name, unit; row i reads column i of a demo log record. */
	static final String[][] COMMANDS = {
			{ "010D", "车速", "km/h" },
			{ "010C", "发动机转速", "rpm" },
			{ "0105", "冷却液温度", "°C" },
			{ "ATRV", "电压", "V" },
			{ "015E", "燃油消耗率", "L/h" },
	};

	/** Tasks of every service: name, detail, price in yuan. */
	static final Object[][] TASKS = {
			{ "更换机油", "全合成机油 4L", 300 },
			{ "更换机油滤清器", "机油滤清器 1个", 50 },
			{ "检查空气滤清器", "清洁或更换", 80 },
	};
}
