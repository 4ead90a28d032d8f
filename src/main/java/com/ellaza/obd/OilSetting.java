/*
 * Immutable snapshot of the chosen price area and fuel type with their names and listed price in
 * cents, plus a flag and a second cent value for a user-entered price. Every field is set once by
 * the single constructor.
 */
package com.ellaza.obd;

/**
 * 当前油价设置: the area and oil type chosen, or a custom price.
 */
public final class OilSetting {
	public final int areaId;
	public final String areaName;
	public final int typeId;
	public final String typeName;
	public final int priceInCent;
	public final boolean useCustomPrice;
	public final int customPriceInCent;

	public OilSetting(int areaId, String areaName, int typeId, String typeName, int priceInCent,
			boolean useCustomPrice, int customPriceInCent) {
		this.areaId = areaId;
		this.areaName = areaName;
		this.typeId = typeId;
		this.typeName = typeName;
		this.priceInCent = priceInCent;
		this.useCustomPrice = useCustomPrice;
		this.customPriceInCent = customPriceInCent;
	}
}
