package com.ellaza.xiaoanobd.obd.framework.model;

import android.view.View;

import com.ellaza.xiaoanobd.obd.BasePage;

/**
 * A live page: its position (page type), its view and the page object.
 */
public class PageObject {
	private int mPosition;
	private View mView;
	private BasePage mPage;

	public PageObject(int position, View view, BasePage page) {
		mPosition = position;
		mView = view;
		mPage = page;
	}

	public int getPosition() {
		return mPosition;
	}

	public View getView() {
		return mView;
	}

	public BasePage getPage() {
		return mPage;
	}
}
