/*
 * Holds a fixed, ordered list of quick-menu entries, built once when the class initializes and
 * shared through a static field.
 */
package app.core;

import com.veltaria.app.R;

import java.util.List;

/**
 * Abstract with only a static member, so it serves as a holder and is not instantiated.
 */
public abstract class QuickMenuItems {
    /**
     * Holds nineteen entries, each pairing a string resource id with a literal label written as
     * Unicode escapes. The list keeps the array's order, so inserting or moving an entry shifts
     * the position of every entry after it. It is declared as a raw List, so its element type is
     * not checked at compile time.
     */
    public static final List items =
            ListUtilsKt.toList(
                    new QuickMenuEntry[] {
                        new QuickMenuEntry(R.string.pipa_quick_speed, "\u0627\u0644\u0633\u0631\u0639\u0629"),
                        new QuickMenuEntry(R.string.pipa_quick_coolant, "\u062d\u0631\u0627\u0631\u0629 \u0627\u0644\u0645\u062d\u0631\u0643"),
                        new QuickMenuEntry(R.string.pipa_quick_summary, "\u0645\u0644\u062e\u0635"),
                        new QuickMenuEntry(
                                R.string.pipa_quick_trip_time, "\u0645\u062f\u0629 \u0627\u0644\u0631\u062d\u0644\u0629"),
                        new QuickMenuEntry(
                                R.string.pipa_quick_trip_distance, "\u0645\u0633\u0627\u0641\u0629 \u0627\u0644\u0631\u062d\u0644\u0629"),
                        new QuickMenuEntry(
                                R.string.pipa_quick_max_speed, "\u0623\u0642\u0635\u0649 \u0633\u0631\u0639\u0629"),
                        new QuickMenuEntry(R.string.pipa_quick_fuel, "\u0627\u0644\u0648\u0642\u0648\u062f"),
                        new QuickMenuEntry(R.string.pipa_quick_battery, "\u0627\u0644\u0628\u0637\u0627\u0631\u064a\u0629"),
                        new QuickMenuEntry(
                                R.string.pipa_quick_oil_engine, "\u0632\u064a\u062a \u0627\u0644\u0645\u062d\u0631\u0643"),
                        new QuickMenuEntry(R.string.pipa_quick_oil_trans, "\u0632\u064a\u062a \u0627\u0644\u0641\u062a\u064a\u0633"),
                        new QuickMenuEntry(
                                R.string.pipa_quick_driving_license, "\u0631\u062e\u0635\u0629 \u0627\u0644\u0642\u064a\u0627\u062f\u0629"),
                        new QuickMenuEntry(
                                R.string.pipa_quick_vehicle_license, "\u0631\u062e\u0635\u0629 \u0627\u0644\u0633\u064a\u0627\u0631\u0629"),
                        new QuickMenuEntry(R.string.pipa_quick_dtc, "\u0627\u0644\u0623\u0639\u0637\u0627\u0644"),
                        new QuickMenuEntry(R.string.pipa_quick_connection, "\u0645\u062a\u0635\u0644"),
                        new QuickMenuEntry(
                                R.string.pipa_quick_play_pause, "\u0634\u063a\u0651\u0644 \u0627\u0644\u0645\u0648\u0633\u064a\u0642\u0649"),
                        new QuickMenuEntry(R.string.pipa_quick_next, "\u0627\u0644\u0623\u063a\u0646\u064a\u0629 \u0627\u0644\u062a\u0627\u0644\u064a\u0629"),
                        new QuickMenuEntry(R.string.pipa_quick_volume_up, "\u0627\u0631\u0641\u0639 \u0627\u0644\u0635\u0648\u062a"),
                        new QuickMenuEntry(R.string.pipa_quick_volume_down, "\u0627\u062e\u0641\u0636 \u0627\u0644\u0635\u0648\u062a"),
                        new QuickMenuEntry(R.string.pipa_quick_open_maps, "\u0627\u0641\u062a\u062d \u0627\u0644\u062e\u0631\u0627\u0626\u0637")
                    });
}
