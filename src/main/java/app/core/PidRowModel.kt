package app.core

/**
 * One row of the diagnostics PID list. A selectable reading is a profile's mode-22 value; the
 * other rows are mode-01 PIDs with an on/off switch (switchEnabled: the user may toggle it).
 */
class PidRowModel(
    @JvmField val pid: String,
    @JvmField val name: String,
    @JvmField val supported: Boolean,
    @JvmField val currentValue: PidValue?,
    @JvmField val enabled: Boolean,
    @JvmField val switchEnabled: Boolean,
    @JvmField val switchChecked: Boolean,
    @JvmField val hintRes: Int?,
    @JvmField val isSelectableReading: Boolean,
)
