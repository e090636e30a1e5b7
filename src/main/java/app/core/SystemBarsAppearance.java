/*
 * Turns the light appearance of status and navigation bars on or off through a
 * WindowInsetsController. Each call uses the bar's flag as the mask, so only that bit changes:
 * passing the flag as the value sets it, and passing zero clears it.
 */
package app.core;

import android.view.WindowInsetsController;

public abstract class SystemBarsAppearance {
	public static void setLightStatusBars(WindowInsetsController controller) {
		controller.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
				WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
	}

	public static void clearLightStatusBars(WindowInsetsController controller) {
		// Value 0 under the status-bar mask clears only that bit and leaves the navigation-bar
		// appearance as it is.
		controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
	}

	public static void setLightNavigationBars(WindowInsetsController controller) {
		controller.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
				WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
	}

	public static void clearLightNavigationBars(WindowInsetsController controller) {
		controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
	}
}
