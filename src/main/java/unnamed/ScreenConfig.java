/*
 * A single static value that stays 1 until something assigns the real density.
 */
package unnamed;

/** The screen density AlarmSettingsActivity sizes its wheels by. */
public class ScreenConfig {
	public static float density = 1f;
}
