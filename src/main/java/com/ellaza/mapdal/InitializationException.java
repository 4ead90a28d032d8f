package com.ellaza.mapdal;

/**
 * A module could not be initialized (e.g. the mock-location setting is off).
 */
public class InitializationException extends Exception {
	private static final long serialVersionUID = 1L;

	public InitializationException(String message) {
		super(message);
	}
}
