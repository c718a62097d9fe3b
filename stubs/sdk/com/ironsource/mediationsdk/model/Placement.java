/* Stand-in for the IronSource placement: its reward amount. */
package com.ironsource.mediationsdk.model;

public class Placement {
	private final int amount;

	public Placement(int amount) {
		this.amount = amount;
	}

	/** The reward amount. */
	public int d() {
		return amount;
	}
}
