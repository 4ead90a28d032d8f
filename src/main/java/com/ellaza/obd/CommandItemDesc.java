/*
 * Immutable description of one device command: its text, display name and unit.
 */
package com.ellaza.obd;

public final class CommandItemDesc {
	public final String command;
	public final String name;
	public final String unit;

	public CommandItemDesc(String command, String name, String unit) {
		this.command = command;
		this.name = name;
		this.unit = unit;
	}
}
