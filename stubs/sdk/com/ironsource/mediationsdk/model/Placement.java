/* Stand-in for the IronSource placement: its reward amount. */
package com.ironsource.mediationsdk.model;

public class Placement {
	private final int amount;

	public Placement(int amount) {
		this.amount = amount;
	}

	public int getRewardAmount() {
		return amount;
	}
}
