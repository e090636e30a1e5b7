/*
 * Listens to the radio groups of the display settings screen and turns each checked choice into a
 * stored preference. The mode given at construction picks the group: 0 presentation, 1 day/night
 * lighting, 2 road view, 3 road theme, 4 car size, and any other value performance lite mode. Each
 * branch does nothing while the activity's updatingUi flag is set, needs the activity's binding,
 * writes to the dashboard_presentation, interactive_theme or auto_lite_mode preference file, and
 * then sets the activity's pending flag.
 */
package app.core;

import android.widget.RadioGroup;
import android.widget.Toast;

import com.veltaria.app.DisplaySettingsActivity;
import com.veltaria.app.R;
import com.veltaria.app.databinding.ActivityDisplaySettingsBinding;

public final class DisplaySettingsListener implements RadioGroup.OnCheckedChangeListener {
    public final int mode;
    public final DisplaySettingsActivity activity;

    public DisplaySettingsListener(DisplaySettingsActivity displaysettingsactivity, int mode) {
        this.mode = mode;
        this.activity = displaysettingsactivity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        DisplaySettingsActivity displaysettingsactivity;
        displaysettingsactivity = this.activity;
        switch (mode) {
            case 0:
                // The updatingUi check keeps check changes made while the flag is set from writing
                // any preference.
                if (!displaysettingsactivity.updatingUi) {
                    ActivityDisplaySettingsBinding binding = displaysettingsactivity.binding;
                    if (binding == null) {
                        // The throw null after the call makes sure the branch stops here even if
                        // throwUninitialized returns.
                        ObdUtils.throwUninitialized("binding");
                        throw null;
                    }
                    // Only the cockpit button maps to COCKPIT; any other id, including -1 when the
                    // group is cleared, stores the classic key.
                    DisplayMode mode = checkedId == binding.radioPresentationCockpit.getId() ? DisplayMode.COCKPIT : DisplayMode.CLASSIC;
                    displaysettingsactivity.getSharedPreferences("dashboard_presentation", 0).edit().putString("mode", mode.key).apply();
                    displaysettingsactivity.pending = true;
                    break;
                } else {
                    break;
                }
            case 1:
                if (!displaysettingsactivity.updatingUi) {
                    ActivityDisplaySettingsBinding binding2 = displaysettingsactivity.binding;
                    if (binding2 == null) {
                        ObdUtils.throwUninitialized("binding");
                        throw null;
                    }
                    // The day and night buttons map to their own modes; any other checked id falls
                    // back to AUTO.
                    DayNightMode dayNightMode = checkedId == binding2.radioLightingDay.getId() ? DayNightMode.DAY : checkedId == displaysettingsactivity.binding.radioLightingNight.getId() ? DayNightMode.NIGHT : DayNightMode.AUTO;
                    // The three ordinal cases store auto, day and night as cockpit_theme; only the
                    // first turns automatic day/night switching on, and the other two turn it off.
                    // An ordinal outside 0 to 2 throws UnknownModeException.
                    switch (dayNightMode.ordinal()) {
                        case 0:
                            displaysettingsactivity.getSharedPreferences("dashboard_presentation", 0).edit().putString("cockpit_theme", "auto").apply();
                            AppUtils.setAutoDayNight(displaysettingsactivity, true);
                            break;
                        case 1:
                            displaysettingsactivity.getSharedPreferences("dashboard_presentation", 0).edit().putString("cockpit_theme", "day").apply();
                            AppUtils.setAutoDayNight(displaysettingsactivity, false);
                            break;
                        case 2:
                            displaysettingsactivity.getSharedPreferences("dashboard_presentation", 0).edit().putString("cockpit_theme", "night").apply();
                            AppUtils.setAutoDayNight(displaysettingsactivity, false);
                            break;
                        default:
                            throw new UnknownModeException();
                    }
                    displaysettingsactivity.pending = true;
                    break;
                }
                break;
            case 2:
                if (!displaysettingsactivity.updatingUi) {
                    // The road settings in modes 2 to 4 change only when isPro returns true;
                    // otherwise the click leaves the preferences and the pending flag untouched.
                    if (displaysettingsactivity.isPro()) {
                        ActivityDisplaySettingsBinding binding3 = displaysettingsactivity.binding;
                        if (binding3 == null) {
                            ObdUtils.throwUninitialized("binding");
                            throw null;
                        }
                        // The road-classic button selects DRAWN; every other id stores HIDDEN.
                        ViewMode thememodel = checkedId == binding3.radioRoadClassic.getId() ? ViewMode.DRAWN : ViewMode.HIDDEN;
                        displaysettingsactivity.getSharedPreferences("interactive_theme", 0).edit().putString("view_mode", thememodel.key).apply();
                        // A visible road also sets enabled to true and, without location
                        // permission, shows a long toast saying GPS is needed; hiding the road
                        // sets enabled to false.
                        if (thememodel != ViewMode.HIDDEN) {
                            displaysettingsactivity.getSharedPreferences("interactive_theme", 0).edit().putBoolean("enabled", true).apply();
                            if (!LocationUtils.hasLocationPermission(displaysettingsactivity)) {
                                Toast.makeText(displaysettingsactivity, R.string.interactive_gps_needed, 1).show();
                            }
                        } else {
                            displaysettingsactivity.getSharedPreferences("interactive_theme", 0).edit().putBoolean("enabled", false).apply();
                        }
                        // Row visibility is refreshed right after the view mode is saved, so the
                        // rows match the new choice.
                        displaysettingsactivity.updateVisibilityRows();
                        displaysettingsactivity.pending = true;
                    }
                }
                break;
            case 3:
                if (!displaysettingsactivity.updatingUi) {
                    if (displaysettingsactivity.isPro()) {
                        ActivityDisplaySettingsBinding binding4 = displaysettingsactivity.binding;
                        if (binding4 == null) {
                            ObdUtils.throwUninitialized("binding");
                            throw null;
                        }
                        // The city and desert buttons map directly; any other id stores NIGHT.
                        RoadTheme roadTheme = checkedId == binding4.radioRoadThemeCity.getId() ? RoadTheme.CITY : checkedId == displaysettingsactivity.binding.radioRoadThemeDesert.getId() ? RoadTheme.DESERT : RoadTheme.NIGHT;
                        displaysettingsactivity.getSharedPreferences("interactive_theme", 0).edit().putString("theme", roadTheme.key).apply();
                        // Choosing a theme sets enabled to true whatever view mode is stored, as
                        // the car size branch does.
                        displaysettingsactivity.getSharedPreferences("interactive_theme", 0).edit().putBoolean("enabled", true).apply();
                        displaysettingsactivity.pending = true;
                    }
                }
                break;
            case 4:
                if (!displaysettingsactivity.updatingUi) {
                    if (displaysettingsactivity.isPro()) {
                        ActivityDisplaySettingsBinding binding5 = displaysettingsactivity.binding;
                        if (binding5 == null) {
                            ObdUtils.throwUninitialized("binding");
                            throw null;
                        }
                        // Small maps to 0.8, large to 1.2 and any other id to 1.0; all three lie
                        // inside the 0.65 to 1.3 bounds passed to coerceInFloat.
                        float scale = checkedId == binding5.radioCarSmall.getId() ? 0.8f :
                                checkedId == displaysettingsactivity.binding.radioCarLarge.getId() ? 1.2f : 1.0f;
                        displaysettingsactivity.getSharedPreferences("interactive_theme", 0).edit().putFloat("car_scale", MathUtils.coerceInFloat(scale, 0.65f, 1.3f)).apply();
                        displaysettingsactivity.getSharedPreferences("interactive_theme", 0).edit().putBoolean("enabled", true).apply();
                        displaysettingsactivity.pending = true;
                    }
                }
                break;
            default:
                // Every mode other than 0 to 4 reaches this branch, which handles the performance
                // lite-mode group.
                if (!displaysettingsactivity.updatingUi) {
                    ActivityDisplaySettingsBinding binding6 = displaysettingsactivity.binding;
                    if (binding6 == null) {
                        ObdUtils.throwUninitialized("binding");
                        throw null;
                    }
                    LiteMode liteMode = checkedId == binding6.radioPerfLite.getId() ? LiteMode.ON :
                            checkedId == displaysettingsactivity.binding.radioPerfOff.getId() ? LiteMode.OFF : LiteMode.AUTO;
                    // The lite-mode preferences are read and written through the application
                    // context, not the activity.
                    displaysettingsactivity.getApplicationContext().getSharedPreferences("auto_lite_mode", 0).edit().putString("mode", liteMode.value).apply();
                    // Only ON applies the power saver theme at once and records applied as true;
                    // OFF and AUTO store just the mode.
                    if (liteMode == LiteMode.ON) {
                        AppUtils.applyPowerSaverTheme(displaysettingsactivity);
                        displaysettingsactivity.getApplicationContext().getSharedPreferences("auto_lite_mode", 0).edit().putBoolean("applied", true).apply();
                    }
                    displaysettingsactivity.pending = true;
                }
                break;
        }
    }
}
