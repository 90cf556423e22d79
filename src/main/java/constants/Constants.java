/*
 * Holds the shared keys, flags and IDs: TONE_FOR names the intent extra RingtoneActivity reads,
 * the SET_ values choose which alarm it edits, and DEFAULT_TONE is the text it stores in place of
 * a file path.
 */
package constants;

public class Constants {
	public static final String PREFS_NAME = "BT_FULL_LOW_ALARM";
	public static final String PREVIOUS_LEVEL = "PREVIOUS_LEVEL";
	public static String SET_BATTERY_FULL_ALARM = "SET_BATTERY_FULL_ALARM";
	public static String SET_BATTERY_LOW_ALARM = "SET_BATTERY_LOW_ALARM";
	public static String TONE_FOR = "TONE_FOR";
	public static final String CIRCLE = "CIRCLE";
	public static final String OFF = "OFF";
	public static final String DEFAULT_TONE = "DEFAULT TONE";
	public static int BATTERY_PERCENTAGE_NOTIFICATION_ID = 5252;
	public static int SCREEN_OFF_NOTIFICATION_CONST = 199;
	
	public static final String PRODUCT_ID = "com_bt_full_low_alarm";
	public static final String IS_PURCHASED = "IS_PURCHASED";
	public static final String PURCHASE_KEY = "PURCHASE_KEY";
}
