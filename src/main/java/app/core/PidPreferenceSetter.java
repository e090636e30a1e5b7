/*
 * Called with a PID hex string and a Boolean; it migrates legacy prefs, writes the choice into the
 * live_reading_prefs store, refreshes the summary and returns the unit object.
 */
package app.core;

import android.content.SharedPreferences;

import com.veltaria.app.DiagnosticsActivity;

import java.util.Locale;
import java.util.Set;
import kotlin.jvm.functions.Function2;

/**
 * Stores one PID's on/off choice, then refreshes the activity's PID summary with the set given at
 * construction.
 */
public final class PidPreferenceSetter implements Function2 {
	public final DiagnosticsActivity activity;
	public final Set pids;

	public PidPreferenceSetter(DiagnosticsActivity diagnosticsActivity, Set set) {
		this.activity = diagnosticsActivity;
		this.pids = set;
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
		String str = (String) obj;
		boolean booleanValue = ((Boolean) obj2).booleanValue();
		int flag = DiagnosticsActivity.DEFAULT_FLAG;
		ObdUtils.checkParameterNotNull(str, "pidHex");
		Set set2 = LivePidPrefs.alwaysSupportedPids;
		DiagnosticsActivity diagnosticsActivity = this.activity;
		ObdUtils.checkParameterNotNull(diagnosticsActivity, "context");
		LivePidPrefs.migrateLegacyPrefs(diagnosticsActivity);
		SharedPreferences.Editor editor = diagnosticsActivity.getSharedPreferences("live_reading_prefs", 0).edit();
		// Upper-casing with Locale.ROOT makes the key ignore case: both "0c" and "0C" write
		// "pid_0C".
		String upperCase = str.toUpperCase(Locale.ROOT);
		ObdUtils.checkNotNullExpression(upperCase, "toUpperCase(...)");
		// apply updates the in-memory preferences at once and saves to disk later, so the summary
		// refresh that follows can already read the new value.
		editor.putBoolean("pid_".concat(upperCase), booleanValue).apply();
		diagnosticsActivity.updatePidSummary(this.pids);
		return UnitObject.INSTANCE;
	}
}
