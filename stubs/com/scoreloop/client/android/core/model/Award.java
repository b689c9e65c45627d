/*
 * Stand-in for the Scoreloop SDK, which is not rebuilt here: an award that the game defines.
 */
package com.scoreloop.client.android.core.model;

public class Award {
	private final String identifier;

	public Award(String identifier) {
		this.identifier = identifier;
	}

	public String getIdentifier() {
		return identifier;
	}
}
