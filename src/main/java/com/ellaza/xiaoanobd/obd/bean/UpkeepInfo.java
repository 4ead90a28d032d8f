/*
 * Plain holder for one maintenance item, filled through setters and read by UpkeepAdapter. The
 * open flag only decides whether the adapter shows the description. The price is a bare int that
 * the adapter joins to a unit string.
 */
package com.ellaza.xiaoanobd.obd.bean;

/**
 * 保养项目一行: 名称, 说明 (展开时显示), 价格 (元), 是否紧急
 */
public class UpkeepInfo {
	private String title;
	private String attr;
	private int mPrice;
	private boolean urgent;
	private boolean mIsOpen;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAttr() {
		return attr;
	}

	public void setAttr(String attr) {
		this.attr = attr;
	}

	public int getmPrice() {
		return mPrice;
	}

	public void setmPrice(int price) {
		mPrice = price;
	}

	public boolean isUrgent() {
		return urgent;
	}

	public void setUrgent(boolean urgent) {
		this.urgent = urgent;
	}

	public boolean isOpen() {
		return mIsOpen;
	}

	public void setmIsOpen(boolean isOpen) {
		mIsOpen = isOpen;
	}
}
