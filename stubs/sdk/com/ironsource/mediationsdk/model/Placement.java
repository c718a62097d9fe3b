/* Stand-in for the IronSource placement: a name and its reward amount. */
package com.ironsource.mediationsdk.model;

public class Placement {
	private final String name;
	private final int amount;

	public Placement(String name, int amount) {
		this.name = name;
		this.amount = amount;
	}

	/** The name. */
	public String c() {
		return name;
	}

	/** The reward amount. */
	public int d() {
		return amount;
	}
}
