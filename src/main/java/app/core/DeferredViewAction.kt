package app.core

import android.view.View
import android.widget.FrameLayout
import com.veltaria.app.maintenance.OilVerticalLifeBarView
import com.google.android.material.sidesheet.SideSheetBehavior

/**
 * Small deferred view operations posted as a [Runnable]; [mode] selects which one runs.
 *
 * | mode  | target type            | what it does                                   |
 * |-------|------------------------|------------------------------------------------|
 * | 0     | OilVerticalLifeBarView | sizes the fill bar to [value] percent          |
 * | 1     | ProAccessCache         | onFontLoadFailed(value)                        |
 * | other | SideSheetBehavior      | settles the sheet's view with [value]          |
 */
class DeferredViewAction(
    val target: Any,
    val value: Int,
    val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            // oil bar fill level (only once the track has been measured)
            0 -> {
                val bar = target as OilVerticalLifeBarView
                // Before layout the track height is 0, and nothing is resized.
                if (bar.barTrack.getHeight() > 0) {
                    // e.g. 40 percent of a 300 px track gives 120 px.
                    var h = value * bar.barTrack.getHeight() / 100.0f
                    // Any positive percent gets at least 2 px (1 percent of 150 px gives 1.5,
                    // raised to 2); zero or negative gives 0.
                    if (h.toInt() < if (value > 0) 2 else 0) {
                        h = if (value > 0) 2f else 0f
                    }
                    val lp = bar.barFill.layoutParams as FrameLayout.LayoutParams
                    lp.height = h.toInt()
                    bar.barFill.layoutParams = lp
                }
            }

            1 -> (target as ProAccessCache).onFontLoadFailed(value)

            // side sheet deferred settle
            else -> {
                // startSettling is private; setState settles the laid-out sheet to value the same way.
                (target as SideSheetBehavior<*>).state = value
            }
        }
    }
}
