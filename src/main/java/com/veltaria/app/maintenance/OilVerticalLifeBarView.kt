/*
 * Custom LinearLayout that inflates its vertical bar layout into itself and exposes the inner
 * views for callers to fill; cockpitStyle swaps the track's background and width.
 */
package com.veltaria.app.maintenance

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.veltaria.app.R

/**
 * Vertical oil-life bar with an optional cockpit skin.
 */
class OilVerticalLifeBarView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    val kmTopText: TextView
    val percentText: TextView
    val barTrack: FrameLayout
    val barFill: View
    val barLabel: TextView

    init {
        orientation = VERTICAL
        // Passing true attaches the inflated views as children of this layout, so the findViewById
        // calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_oil_vertical_bar, this, true)
        kmTopText = findViewById(R.id.textOilKmTop)
        percentText = findViewById(R.id.textOilPercent)
        barTrack = findViewById(R.id.oilBarTrack)
        barFill = findViewById(R.id.oilBarFill)
        barLabel = findViewById(R.id.textOilBarLabel)
    }

    /**
     * Cockpit=true: wider 20dp track with the cockpit drawable. False: standard track, 14dp wide,
     * percent text hidden.
     */
    var cockpitStyle: Boolean = false
        set(value) {
            // Equal values return early, so setting the same style twice does no layout work.
            if (field == value) return
            field = value
            barTrack.setBackgroundResource(
                if (value) R.drawable.bg_oil_vertical_track_cockpit else R.drawable.bg_oil_vertical_track
            )
            // The cast requires LinearLayout.LayoutParams on the track; the dp width is converted
            // to pixels, so 20dp at density 2.0 gives 40px.
            val lp = barTrack.layoutParams as LayoutParams
            val d = resources.displayMetrics.density
            lp.width = ((if (value) 20 else 14) * d).toInt()
            barTrack.layoutParams = lp
            // Only the standard style changes percentText; switching to cockpit leaves its
            // visibility as it was.
            if (!value) percentText.visibility = GONE
        }
}
