/*
 * Carries a flag, a tag object and an object list to a page; setFlag and setTag return this so
 * calls can be chained.
 */
package com.ellaza.xiaoanobd.obd.framework.model;

import java.util.ArrayList;

public class FilterObj {

	private int mFlag;
	private Object mTag;
	/**
	 * Stays null until setObjs is called, since neither constructor sets it.
	 */
	private ArrayList<Object> mObjs;

	public FilterObj() {

	}

	public FilterObj(int flag) {
		mFlag = flag;
	}

	public ArrayList<Object> getObjs() {
		return mObjs;
	}

	public void setObjs(ArrayList<Object> objs) {
		this.mObjs = objs;
	}

	public FilterObj setFlag(int flag) {
		mFlag = flag;
		return this;
	}

	public int getFlag() {
		return mFlag;
	}

	public FilterObj setTag(Object obj) {
		mTag = obj;
		return this;
	}

	public Object getTag() {
		return mTag;
	}

	public void destroy() {

	}
}
