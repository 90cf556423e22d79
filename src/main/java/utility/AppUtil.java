package utility;

/**
 * The app's title and its running state. The launcher screen marks the app running while it exists.
 */
public class AppUtil {
	private static final String APP_TITLE = "Battery Full Low Alarm";
	private static boolean appRunning = false;

	/**
	 * Set back to 0 when the charger is unplugged.
	 */
	public static long chargeStartTime = 0l;

	public static String getAppTitle() {
		return APP_TITLE;
	}

	public static boolean getAppRunningStatus() {
		return appRunning;
	}

	public static void setAppRunningStatus(boolean running) {
		appRunning = running;
	}
}
