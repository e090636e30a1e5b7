/*
 * Draws a round gear gauge: a bezel, an optional face, an accent arc over the top, a row of
 * P/R/N/D indicators, the large gear text and a status line under it. Each setter stores one field
 * and calls invalidate(), so the next onDraw repaints from the current state. onDraw scales every
 * size from the smaller side of the view. The large text, its colour and the status line are all
 * chosen from connected and gearText, and the status line also uses genericMode, ecuSupportsGear
 * and title, in that order of priority.
 */
package com.veltaria.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltaria.app.R;

import java.util.Iterator;
import java.util.List;

import app.core.ListUtilsKt;
import app.core.StringUtils;

public final class GearDisplayView extends View {
    /**
     * Paints are made once and reused for every draw. Their colours, sizes and alphas are set
     * again in onDraw because they depend on the view size and the state fields.
     */
    public final Paint bezelPaint;
    public final Paint facePaint;
    public final Paint arcPaint;
    public final Paint gearPaint;
    public final Paint tickLabelPaint;
    public final Paint statusPaint;
    public final Paint tickPaint;
    /**
     * Reused for every draw and reset from the current centre and radius before drawArc, so onDraw
     * allocates no rectangle.
     */
    public final RectF arcBounds = new RectF();

    @NonNull public String title = "";
    /**
     * Null means there is no gear reading. The large text then shows "--", no indicator lights and
     * the status line falls through to the later branches.
     */
    @Nullable public String gearText;
    public boolean connected;
    public boolean ecuSupportsGear;
    public boolean genericMode;
    /**
     * When true, the bezel uses a fixed translucent colour and no face is filled, so whatever lies
     * behind the view shows through.
     */
    public boolean glassOverRoad;

    public GearDisplayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        bezelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bezelPaint.setStyle(Paint.Style.STROKE);
        facePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        gearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gearPaint.setTextAlign(Paint.Align.CENTER);
        tickLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickLabelPaint.setTextAlign(Paint.Align.CENTER);
        statusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        statusPaint.setTextAlign(Paint.Align.CENTER);
        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Each setter below calls invalidate() after storing its field, so a change shows on the next
     * frame without any other call.
     */
    public void setGearText(@Nullable String text) {
        gearText = text;
        invalidate();
    }

    public void setEcuSupportsGear(boolean ecuSupportsGear) {
        this.ecuSupportsGear = ecuSupportsGear;
        invalidate();
    }

    public void setGenericMode(boolean genericMode) {
        this.genericMode = genericMode;
        invalidate();
    }

    public void setGlassOverRoad(boolean glassOverRoad) {
        this.glassOverRoad = glassOverRoad;
        invalidate();
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
        invalidate();
    }

        /**
         * The title only replaces the default status text, and only when it is not blank.
         */
        public void setTitle(@NonNull String v) { title = v; invalidate(); }
        public boolean getGlassOverRoad() { return glassOverRoad; }
        public boolean getGenericMode() { return genericMode; }
        public boolean getEcuSupportsGear() { return ecuSupportsGear; }
        @Nullable public String getGearText() { return gearText; }
        public boolean getConnected() { return connected; }
        @NonNull public String getTitle() { return title; }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        // u maps a 200-unit design onto the view. For example, a 400x300 view gives s=300, u=1.5
        // and r=126, so the bezel stroke is 6 px.
        float s = Math.min(getWidth(), getHeight());
        float u = s / 200f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = s * 0.42f;

        bezelPaint.setStrokeWidth(4f * u);
        bezelPaint.setColor(glassOverRoad
                ? 0x55E8F0FF
                : getContext().getColor(R.color.gauge_bezel_outer));
        canvas.drawCircle(cx, cy, r, bezelPaint);
        if (!glassOverRoad) {
            facePaint.setColor(getContext().getColor(R.color.gauge_face));
            // The face is inset to 0.94 r so the stroked bezel ring stays visible around it.
            canvas.drawCircle(cx, cy, r * 0.94f, facePaint);
        }

        // Accent arc across the top of the dial
        arcPaint.setStrokeWidth(6f * u);
        arcPaint.setColor(getContext().getColor(R.color.gauge_accent));
        // The arc is drawn stronger (alpha 90) only while connected with a reading, and fainter
        // (alpha 40) otherwise.
        arcPaint.setAlpha(connected && gearText != null ? 90 : 40);
        arcBounds.set(cx - r, cy - r, cx + r, cy + r);
        // Canvas angles run clockwise from three o'clock, so a 140° sweep from 200° ends at 340°
        // and is centred on 270°, the top of the dial.
        canvas.drawArc(arcBounds, 200f, 140f, false, arcPaint);
        arcPaint.setAlpha(255);

        List<String> gears = ListUtilsKt.listOf("P", "R", "N", "D");
        float gearY = cy + r * 0.55f;
        // Each label gets one slot of the span, centred in its slot. For example, with r=100 the
        // gap is 40 and the centres fall at cx-60, cx-20, cx+20 and cx+60.
        float span = r * 1.6f;
        float startX = cx - r * 0.8f;
        float gap = span / gears.size();
        tickLabelPaint.setTextSize(11f * u);
        tickLabelPaint.setColor(getContext().getColor(R.color.gauge_muted));

        if (!genericMode) {
            int i = 0;
            for (String g : gears) {
            int index = i;
                i++;
                float x = startX + index * gap + gap / 2f;
                // A match ignores case, so "d" lights D. Any other text, such as "3", lights no
                // indicator.
                boolean active = connected && gearText != null && gearText.equalsIgnoreCase(g);
                tickPaint.setColor(active
                        ? getContext().getColor(R.color.gauge_accent)
                        : getContext().getColor(R.color.gauge_tick_minor));
                tickPaint.setAlpha(active ? 220 : 80);
                canvas.drawCircle(x, gearY, 4f * u, tickPaint);
                canvas.drawText(g, x, gearY + 14f * u, tickLabelPaint);
            }
        }
        // Restores full alpha after the loop, which may have left it at 80 or 220.
        tickPaint.setAlpha(255);

        String gear = connected && gearText != null ? gearText : "--";
        gearPaint.setColor(!connected
                ? getContext().getColor(R.color.gauge_idle)
                : (gearText != null
                        ? getContext().getColor(R.color.gauge_text)
                        : getContext().getColor(R.color.gauge_idle)));
        gearPaint.setTextSize(52f * u);
        // The baseline sits 10u below the centre and the paint aligns text to the centre, so the
        // text is placed horizontally around cx.
        canvas.drawText(gear, cx, cy + 10f * u, gearPaint);

        statusPaint.setTextSize(11f * u);
        statusPaint.setColor(getContext().getColor(R.color.gauge_muted));
        String status;
        // The first matching case wins. Not connected comes first, then a live reading, then
        // generic mode, then ECU support, and otherwise the gear is not supported.
        if (!connected) {
            status = getContext().getString(R.string.gear_not_connected);
        } else if (gearText != null) {
            status = StringUtils.isBlank(title)
                    ? getContext().getString(R.string.gauge_gear_label)
                    : title;
        } else if (genericMode) {
            status = StringUtils.isBlank(title)
                    ? getContext().getString(R.string.diagnostics_value_missing)
                    : title;
        } else if (ecuSupportsGear) {
            status = StringUtils.isBlank(title)
                    ? getContext().getString(R.string.gear_no_data)
                    : title;
        } else {
            // Neither this branch nor the not-connected branch lets the title replace its message.
            status = getContext().getString(R.string.gear_not_supported);
        }
        canvas.drawText(status, cx, cy + r * 0.72f, statusPaint);
    }
}
