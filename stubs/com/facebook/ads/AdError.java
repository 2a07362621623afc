/*
 * Stand-in for the ad network's SDK (not the real one): why a load failed.
 */
package com.facebook.ads;

public class AdError {
	private final String message;

	public AdError(String message) {
		this.message = message;
	}

	public String getErrorMessage() {
		return message;
	}
}
