package maha;

/**
 * Simple platform checks for determining hardware and platform
 * specific behavior that is required by the application.
 */
public class Platform {
	/** Is the application running on a Nokia phone. */
	public static final boolean isNokia () {
		String platform = System.getProperty("microedition.platform");

		// A missing property counts as not Nokia.
		return (platform != null && platform.startsWith("Nokia"));
	}
}
