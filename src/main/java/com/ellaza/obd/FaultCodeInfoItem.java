/*
 * One fault code's description; Checker shows the first item's text.
 */
package com.ellaza.obd;

public final class FaultCodeInfoItem {
	public final String description;

	public FaultCodeInfoItem(String description) {
		this.description = description;
	}
}
