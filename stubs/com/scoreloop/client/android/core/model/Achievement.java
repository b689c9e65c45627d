/*
 * Stand-in for the Scoreloop SDK, which is not rebuilt here: the player's achievement of an award.
 */
package com.scoreloop.client.android.core.model;

public class Achievement {
	private final Award award;

	public Achievement(Award award) {
		this.award = award;
	}

	public Award getAward() {
		return award;
	}
}
