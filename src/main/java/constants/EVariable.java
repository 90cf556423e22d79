package constants;

/**
 * The stored settings. Each name() is the VARIABLE key of its row in VARIABLE_DATA.
 */
public enum EVariable {
	BATTERY_LOW_ALARM_TONE, VARIABLE4, AUTO_LAUNCH, PLUG_IN_SOUND, PLUG_OUT_SOUND
}
