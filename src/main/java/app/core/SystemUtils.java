/*
 * Forwards power-save mode queries and BCP 47 language tag conversion to the platform classes.
 */
package app.core;

import android.os.PowerManager;

import java.util.Locale;

public abstract class SystemUtils {
	public static boolean isPowerSaveActive(PowerManager powerManager) {
		return powerManager.isPowerSaveMode();
	}

	public static String toLanguageTag(Locale locale) {
		return locale.toLanguageTag();
	}
}
