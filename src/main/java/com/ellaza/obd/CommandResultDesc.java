/*
 * Immutable pairing of a command with the value it returned, as text.
 */
package com.ellaza.obd;

public final class CommandResultDesc {
	public final String command;
	public final String value;

	public CommandResultDesc(String command, String value) {
		this.command = command;
		this.value = value;
	}
}
