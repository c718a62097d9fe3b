/* Stand-in for the IronSource banner sizes. */
package d.f.d;

public class z {
	public static final z d = new z("BANNER", 50), e = new z("LARGE", 90), f = new z("RECTANGLE", 250), h = new z("SMART", 50);
	private final String description;
	private final int height;

	private z(String description, int height) {
		this.description = description;
		this.height = height;
	}

	/** The description. */
	public String a() {
		return description;
	}

	/** The height in dp. */
	public int b() {
		return height;
	}
}
