/* Stand-in for the Audience Network ad settings: keeps the data processing options. */
package com.facebook.ads;

public class AdSettings {
	/** The options last given; readable by tests. */
	public static String[] dataProcessingOptions;

	public static void setDataProcessingOptions(String[] options) {
		dataProcessingOptions = options;
	}
}
