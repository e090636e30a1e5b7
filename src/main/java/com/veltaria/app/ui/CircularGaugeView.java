/*
 * Draws a circular instrument gauge as an Android View, in one of six looks picked by the ordinal
 * of displayStyle. onDraw paints the stock look itself and, for every other look, builds a
 * GaugeStyleSpec and passes it to drawGauge. drawGauge layers bezel, face, connection ring, track,
 * zones, ticks, glow, needle, pod, value text, the MIL icon and the label, in that order. The
 * Paint objects, arcBounds and needlePath are shared by all draws and are restyled each time, so
 * each step sets every property it relies on. The MIL blink runs through milBlinkTask on the
 * view's message queue; milState changes and window attach and detach start and stop it.
 */
package com.veltaria.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.veltaria.app.R;

import java.util.Iterator;
import java.util.List;

import app.core.ActivityClickListener;
import app.core.AlertLevel;
import app.core.ArcRange;
import app.core.UnknownModeException;
import app.core.DisplayStyle;
import kotlin.collections.EmptyList;
import app.core.GaugeStyleSpec;
import app.core.GaugeZone;
import app.core.HashUtils;
import app.core.ListUtils;
import app.core.MilBlinkTask;
import app.core.MilState;
import app.core.PipaHelpers;
import app.core.SortComparator;
import app.core.SpeechCallback;

public final class CircularGaugeView extends View {
    /**
     * Holds a mutated copy of the drawable, so the tint set in drawMilIndicator stays on this
     * instance. It is null when the resource lookup returns null, and then no MIL icon is drawn.
     */
    public final Drawable milDrawable;
    /**
     * drawMilIndicator reads this flag, and it only matters in the BLINKING state. setMilState and
     * onAttachedToWindow set it back to true, so the icon shows at once when blinking starts.
     */
    public boolean milBlinkOn = true;
    /**
     * Posted with postDelayed while the MIL blinks. Every repost is preceded by removeCallbacks,
     * so a state change or a reattach cannot leave an earlier posting queued.
     */
    public final MilBlinkTask milBlinkTask;
    public final Paint bezelPaint;
    public final Paint faceGradientPaint;
    public final Paint trackPaint;
    public final Paint zonePaint;
    public final Paint majorTickPaint;
    public final Paint minorTickPaint;
    public final Paint tickLabelPaint;
    public final Paint glowPaint;
    public final Paint needleFillPaint;
    public final Paint needleShadowPaint;
    public final Paint hubPaint;
    public final Paint valuePaint;
    public final Paint labelPaint;
    public final Paint podPaint;
    public final Paint needlePaint;
    /**
     * Reused on every draw. drawGauge shrinks it for the double ring and must restore the
     * full-radius bounds, because the track, zone and glow arcs drawn after it read this
     * rectangle.
     */
    public final RectF arcBounds;
    public final Path needlePath;
    public final Paint connectionRingPaint;
    public final Paint needleGlowPaint;

    /**
     * Its ordinal picks the branch in onDraw: 0 is the inline stock gauge, 1 to 5 are delegated
     * specs, and any other ordinal throws UnknownModeException.
     */
    public DisplayStyle displayStyle = DisplayStyle.CLASSIC;

    public String label = "";

    public String unit = "";
    /**
     * minValue and maxValue set the range that values, zones and ticks map onto the arc. Fractions
     * divide by maxValue - minValue, and drawTicks draws nothing when maxValue is not above
     * minValue.
     */
    public float minValue;
    public float maxValue = 100.0f;
    /**
     * This is only the starting spacing for major ticks; drawTicks doubles it until the tick count
     * fits. The configured value, not the doubled one, also decides whether TABLOH labels show
     * thousands.
     */
    public float majorTickStep = 10.0f;

    /**
     * When null, the text reads "--" and valueFraction returns 0, so the needle and glow stay at
     * the arc start.
     */
    public Float value;
    /**
     * When false, the needle rests at the arc start, disconnectedText replaces the value, and
     * colours switch to gauge_idle or dimmed alphas.
     */
    public boolean connected;
    public boolean large;

    public AlertLevel alertLevel = AlertLevel.NORMAL;
    public boolean compactDisplay;
    /**
     * When greater than zero, values and tick labels use String.format with this many decimals.
     * Zero or less truncates toward zero through an int cast.
     */
    public int decimalPlaces;

    /**
     * A zone with threshold T is coloured from the previous zone's threshold (or minValue, for the
     * first) up to T. The list is sorted again on each draw.
     */
    public List<GaugeZone> zones = EmptyList.INSTANCE;
    /**
     * Switches to a translucent look: a thin bezel with no face gradient and no pod, plus drop
     * shadows on the value text.
     */
    public boolean glassOverRoad;

    /**
     * Text shown in place of the value whenever connected is false.
     */
    public String disconnectedText = "--";

    public MilState milState = MilState.OFF;

    public SpeechCallback onMilClickListener;

    public CircularGaugeView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // getDrawable may return null, so mutate is called only on a non-null result.
        Drawable drawable = context.getDrawable(R.drawable.ic_check_engine_mil);
        this.milDrawable = drawable != null ? drawable.mutate() : null;
        this.milBlinkTask = new MilBlinkTask(2, this);
        // Paints are built once and restyled on each draw, so any setting changed for one element
        // must be reset or overwritten before the same paint draws another.
        Paint bezel = new Paint(Paint.ANTI_ALIAS_FLAG);
        bezel.setStyle(Paint.Style.STROKE);
        this.bezelPaint = bezel;
        this.faceGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeCap(Paint.Cap.ROUND);
        this.trackPaint = track;
        Paint zone = new Paint(Paint.ANTI_ALIAS_FLAG);
        zone.setStyle(Paint.Style.STROKE);
        zone.setStrokeCap(Paint.Cap.BUTT);
        this.zonePaint = zone;
        Paint majorTick = new Paint(Paint.ANTI_ALIAS_FLAG);
        majorTick.setStrokeCap(Paint.Cap.ROUND);
        this.majorTickPaint = majorTick;
        Paint minorTick = new Paint(Paint.ANTI_ALIAS_FLAG);
        minorTick.setStrokeCap(Paint.Cap.ROUND);
        this.minorTickPaint = minorTick;
        Paint tickLabel = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickLabel.setTextAlign(Paint.Align.CENTER);
        this.tickLabelPaint = tickLabel;
        Paint glow = new Paint(Paint.ANTI_ALIAS_FLAG);
        glow.setStyle(Paint.Style.STROKE);
        glow.setStrokeCap(Paint.Cap.ROUND);
        this.glowPaint = glow;
        Paint needleFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        needleFill.setStyle(Paint.Style.FILL);
        this.needleFillPaint = needleFill;
        Paint needleShadow = new Paint(Paint.ANTI_ALIAS_FLAG);
        needleShadow.setStyle(Paint.Style.FILL);
        this.needleShadowPaint = needleShadow;
        this.hubPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint valueText = new Paint(Paint.ANTI_ALIAS_FLAG);
        valueText.setTextAlign(Paint.Align.CENTER);
        this.valuePaint = valueText;
        Paint labelText = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelText.setTextAlign(Paint.Align.CENTER);
        this.labelPaint = labelText;
        this.podPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint needle = new Paint(Paint.ANTI_ALIAS_FLAG);
        needle.setStyle(Paint.Style.STROKE);
        needle.setStrokeCap(Paint.Cap.ROUND);
        this.needlePaint = needle;
        this.arcBounds = new RectF();
        this.needlePath = new Path();
        Paint connectionRing = new Paint(Paint.ANTI_ALIAS_FLAG);
        connectionRing.setStyle(Paint.Style.STROKE);
        this.connectionRingPaint = connectionRing;
        Paint needleGlow = new Paint(Paint.ANTI_ALIAS_FLAG);
        needleGlow.setStyle(Paint.Style.STROKE);
        needleGlow.setStrokeCap(Paint.Cap.ROUND);
        this.needleGlowPaint = needleGlow;
        // setOnClickListener makes a View clickable, so clickability is switched off again here.
        // setMilState turns it back on only while the MIL is not OFF.
        setOnClickListener(new ActivityClickListener(2, this));
        setClickable(false);
    }

    public final DisplayStyle getDisplayStyle() {
        return this.displayStyle;
    }

    public final void setDisplayStyle(DisplayStyle value) {
        this.displayStyle = value;
        invalidate();
    }

    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String value) {
        this.label = value;
        invalidate();
    }

    public final String getUnit() {
        return this.unit;
    }

    public final void setUnit(String value) {
        this.unit = value;
        invalidate();
    }

    public final float getMinValue() {
        return this.minValue;
    }

    /**
     * Unlike most setters, this one, setMaxValue and setMajorTickStep do not call invalidate. The
     * new value shows up on the next draw started by another setter or by the system.
     */
    public final void setMinValue(float f) {
        this.minValue = f;
    }

    public final float getMaxValue() {
        return this.maxValue;
    }

    public final void setMaxValue(float f) {
        this.maxValue = f;
    }

    public final float getMajorTickStep() {
        return this.majorTickStep;
    }

    public final void setMajorTickStep(float f) {
        this.majorTickStep = f;
    }

    public final Float getValue() {
        return this.value;
    }

    /**
     * Storing the boxed Float as given means null is a valid input and means "no reading".
     */
    public final void setValue(Float f) {
        this.value = f;
        invalidate();
    }

    public final boolean getConnected() {
        return this.connected;
    }

    public final void setConnected(boolean z) {
        this.connected = z;
        invalidate();
    }

    public final boolean getLarge() {
        return this.large;
    }

    public final void setLarge(boolean z) {
        this.large = z;
        invalidate();
    }

    public final AlertLevel getAlertLevel() {
        return this.alertLevel;
    }

    public final void setAlertLevel(AlertLevel value) {
        this.alertLevel = value;
        invalidate();
    }

    public final boolean getCompactDisplay() {
        return this.compactDisplay;
    }

    public final void setCompactDisplay(boolean z) {
        this.compactDisplay = z;
        invalidate();
    }

    public final int getDecimalPlaces() {
        return this.decimalPlaces;
    }

    public final void setDecimalPlaces(int i) {
        this.decimalPlaces = i;
        invalidate();
    }

    public final List<GaugeZone> getZones() {
        return this.zones;
    }

    public final void setZones(List<GaugeZone> value) {
        this.zones = value;
        invalidate();
    }

    public final boolean getGlassOverRoad() {
        return this.glassOverRoad;
    }

    public final void setGlassOverRoad(boolean z) {
        this.glassOverRoad = z;
        invalidate();
    }

    public final String getDisconnectedText() {
        return this.disconnectedText;
    }

    public final void setDisconnectedText(String value) {
        this.disconnectedText = value;
        invalidate();
    }

    public final MilState getMilState() {
        return this.milState;
    }

    /**
     * Returning early when the state is unchanged keeps a running blink from restarting on
     * repeated identical updates. Otherwise any pending blink posting is cleared, the icon is
     * forced visible, and a new posting is queued after 800 ms only for BLINKING. The view becomes
     * clickable for any state except OFF.
     */
    public final void setMilState(MilState value) {
        if (this.milState == value) {
            return;
        }
        this.milState = value;
        removeCallbacks(this.milBlinkTask);
        this.milBlinkOn = true;
        if (this.milState == MilState.BLINKING) {
            postDelayed(this.milBlinkTask, 800L);
        }
        setClickable(value != MilState.OFF);
        invalidate();
    }

    public final SpeechCallback getOnMilClickListener() {
        return this.onMilClickListener;
    }

    public final void setOnMilClickListener(SpeechCallback speechCallback) {
        this.onMilClickListener = speechCallback;
    }

    /**
     * Priority order is: disconnected gives idle, then CRITICAL, then WARNING, and only otherwise
     * the given accent colour resource. drawGauge passes the spec's glow or accent resource here.
     */
    public final int resolveAlertColor(int accentRes) {
        if (!this.connected) {
            return getContext().getColor(R.color.gauge_idle);
        }
        if (this.alertLevel == AlertLevel.CRITICAL) {
            return getContext().getColor(R.color.gauge_critical);
        }
        return this.alertLevel == AlertLevel.WARNING ? getContext().getColor(R.color.gauge_warning) : getContext().getColor(accentRes);
    }

    /**
     * Used when compactDisplay is set. It builds one string with the unit appended through
     * HashUtils.appendUnit, then shrinks the bold text until it fits instead of drawing the unit
     * on a second line.
     */
    public final void drawValueText(Canvas canvas, float cx, float cy, float radius, float density, int accentRes) {
        String displayText;
        String displayText2;
        if (!this.connected) {
            displayText = this.disconnectedText;
        } else if (this.value != null) {
            Float f = this.value;
            float v = f.floatValue();
            // For example, decimalPlaces 1 and value 12.34 gives "12.3", while decimalPlaces 0 and
            // value 12.9 gives "12". String.format uses the default locale, so the decimal
            // separator follows the device locale.
            String formattedValue = this.decimalPlaces > 0 ? String.format("%." + this.decimalPlaces + "f", this.value) : String.valueOf((int) v);
            displayText = this.unit.length() > 0 ? HashUtils.appendUnit(formattedValue, this.unit) : formattedValue;
        } else {
            displayText = "--";
        }
        // The text bounds come from scaledDensity, so the starting and smallest sizes follow the
        // user's font scale. The view-size density is not used for them.
        float scaled = getResources().getDisplayMetrics().scaledDensity;
        float maxTextSize = PipaHelpers.coerceAtLeastFloat(radius * 0.62f, scaled * 15.0f);
        float maxWidth = radius * 1.85f;
        float minTextSize = PipaHelpers.coerceAtLeastFloat(scaled * 15.0f, radius * 0.42f);
        Paint paint = this.valuePaint;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
        // Example with radius 100 and scaledDensity 2: the helper gets 62 and 30 for the start
        // size and 30 and 42 for the floor, and the width limit is 185 px. Each pass removes 1.5
        // px until the measured text is at most 185 px wide or the size reaches the floor.
        float size = maxTextSize;
        paint.setTextSize(size);
        // shrink the text until it fits the gauge width or reaches the minimum size
        while (true) {
            displayText2 = displayText;
            if (paint.measureText(displayText2) <= maxWidth || size <= minTextSize) {
                break;
            }
            size -= 1.5f;
            paint.setTextSize(size);
            displayText = displayText2;
        }
        // The HUD look uses the alert-aware accent colour. The other looks show alert colours
        // directly and fall back to gauge_text, and a disconnected gauge is always idle-coloured.
        paint.setColor(!this.connected ? getContext().getColor(R.color.gauge_idle) : this.displayStyle == DisplayStyle.HUD ? resolveAlertColor(accentRes) : this.alertLevel == AlertLevel.CRITICAL ? getContext().getColor(R.color.gauge_critical) : this.alertLevel == AlertLevel.WARNING ? getContext().getColor(R.color.gauge_warning) : getContext().getColor(R.color.gauge_text));
        if (this.glassOverRoad) {
            // The shadow is set only for glassOverRoad and cleared after drawing, because
            // valuePaint is shared with the non-compact value text. Fake bold is reset for the
            // same reason.
            paint.setShadowLayer(5.0f * density, 0.0f, density * 1.5f, -872415232);
        }
        // The baseline moves down by 10% of the final text size, which pulls the glyphs nearer to
        // the visual centre.
        canvas.drawText(displayText2, cx, cy + (size * 0.1f), paint);
        paint.setFakeBoldText(false);
        if (this.glassOverRoad) {
            paint.clearShadowLayer();
        }
    }

    /**
     * Draws nothing in compact mode. Otherwise it strokes a circle at 1.1 × radius whose colour
     * shows the connection state.
     */
    public final void drawConnectionRing(Canvas canvas, float cx, float cy, float radius, float density) {
        if (this.compactDisplay) {
            return;
        }
        this.connectionRingPaint.setStrokeWidth(density * 3.0f);
        this.connectionRingPaint.setColor(this.connected ? getContext().getColor(R.color.gauge_connection_ring_on) : getContext().getColor(R.color.gauge_connection_ring_off));
        // The radius is 1.1 × the gauge radius, so this ring sits outside the bezel circles at
        // 1.02 to 1.06 × radius.
        canvas.drawCircle(cx, cy, radius * 1.1f, this.connectionRingPaint);
    }

    /**
     * Renders every non-stock look from the values in the spec. Later steps overdraw earlier ones,
     * so reordering the calls changes what covers what, for example the needle over the ticks or
     * the MIL icon over the value text.
     */
    public final void drawGauge(Canvas canvas, GaugeStyleSpec gauge) {
        String displayText;
        // Scale unit taken from the smaller view side. A 350 px square view gives density 2.0 at
        // normal size (350 / 175) and about 2.33 when large (350 / 150).
        float density = Math.min(getWidth(), getHeight()) / (this.large ? 150.0f : 175.0f);
        float cx = getWidth() / 2.0f;
        // The vertical centre is a fraction of the height taken from the spec, so a look can sit
        // its dial lower or higher than the middle.
        float cy = getHeight() * gauge.cyFactor;
        float radius = Math.min(getWidth(), getHeight()) * gauge.radiusFactor;
        float l = cx - radius;
        float t = cy - radius;
        float r = cx + radius;
        float b = cy + radius;
        this.arcBounds.set(l, t, r, b);
        // The glass look draws one thin ring. The opaque look draws a wide outer ring at 1.06 ×
        // radius and then a thin highlight at 1.02 × radius.
        if (this.glassOverRoad) {
            this.bezelPaint.setStrokeWidth(density * 2.5f);
            this.bezelPaint.setColor(1441329407);
            canvas.drawCircle(cx, cy, 1.05f * radius, this.bezelPaint);
        } else {
            this.bezelPaint.setStrokeWidth(5.0f * density);
            this.bezelPaint.setColor(getContext().getColor(R.color.gauge_bezel_outer));
            canvas.drawCircle(cx, cy, 1.06f * radius, this.bezelPaint);
            this.bezelPaint.setStrokeWidth(density * 2.0f);
            this.bezelPaint.setColor(getContext().getColor(R.color.gauge_bezel_highlight));
            canvas.drawCircle(cx, cy, 1.02f * radius, this.bezelPaint);
        }
        if (!this.glassOverRoad) {
            this.faceGradientPaint.setAlpha(this.connected ? 255 : 150);
            // A new vertical gradient spanning the face bounds is built each draw from the current
            // centre and radius. It is cleared at once, together with the alpha, so the paint
            // carries no shader or dimming into the next frame.
            this.faceGradientPaint.setShader(new LinearGradient(cx, t, cx, b, getContext().getColor(R.color.gauge_face), getContext().getColor(R.color.gauge_face_inner), Shader.TileMode.CLAMP));
            canvas.drawCircle(cx, cy, 0.96f * radius, this.faceGradientPaint);
            this.faceGradientPaint.setShader(null);
            this.faceGradientPaint.setAlpha(255);
        }
        drawConnectionRing(canvas, cx, cy, radius, density);
        ArcRange arc = gauge.arc;
        // The extra ring reuses bezelPaint and draws along the same arc as the track, on a smaller
        // 0.82 × radius rectangle.
        if (gauge.doubleRing) {
            Paint paint = this.bezelPaint;
            paint.setStrokeWidth(density * 2.0f);
            paint.setColor(getContext().getColor(R.color.gauge_luxury_ring));
            float ringRadius = 0.82f * radius;
            this.arcBounds.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, ringRadius + cy);
            canvas.drawArc(this.arcBounds, arc.start, arc.sweep, false, this.bezelPaint);
            // Restores the full-radius bounds that the track, zones and glow below depend on.
            this.arcBounds.set(l, t, r, b);
        }
        this.trackPaint.setStrokeWidth(gauge.trackWidth * density);
        this.trackPaint.setColor(getContext().getColor(R.color.gauge_track));
        canvas.drawArc(this.arcBounds, arc.start, arc.sweep, false, this.trackPaint);
        if (gauge.showZones && !this.zones.isEmpty()) {
            // Zone stroke width is trackWidth - 2, passed through the helper with 6, times
            // density.
            this.zonePaint.setStrokeWidth(PipaHelpers.coerceAtLeastFloat(gauge.trackWidth - 2.0f, 6.0f) * density);
            float previous = this.minValue;
            Iterator it = ((List<GaugeZone>) ListUtils.sortedWith(this.zones, new SortComparator(1))).iterator();
            while (it.hasNext()) {
                GaugeZone zone = (GaugeZone) it.next();
                // A zone whose threshold does not exceed the previous one draws nothing, but still
                // becomes the new start. Duplicates or out-of-order entries therefore never
                // produce negative sweeps.
                if (!(zone.threshold <= previous)) {
                    float fromFraction = PipaHelpers.coerceInFloat((previous - this.minValue) / (this.maxValue - this.minValue), 0.0f, 1.0f);
                    float toFraction = PipaHelpers.coerceInFloat((zone.threshold - this.minValue) / (this.maxValue - this.minValue), fromFraction, 1.0f);
                    this.zonePaint.setColor(zone.color);
                    this.zonePaint.setAlpha(160);
                    // Example: range 0 to 100, arc start 135, sweep 270, thresholds 60 and 80. The
                    // first zone spans fractions 0 to 0.6 and is drawn from 135° for 162°. The
                    // second spans 0.6 to 0.8 and is drawn from 297° for 54°.
                    canvas.drawArc(this.arcBounds, (arc.sweep * fromFraction) + arc.start, (toFraction - fromFraction) * arc.sweep, false, this.zonePaint);
                    this.zonePaint.setAlpha(255);
                }
                previous = zone.threshold;
            }
        }
        drawTicks(canvas, arc, cx, cy, radius, density);
        float fraction = valueFraction();
        // The glow runs only while connected and with a positive fraction, so a null or minimum
        // value draws no halo.
        if (gauge.glow && this.connected && fraction > 0.0f) {
            this.glowPaint.setColor(resolveAlertColor(gauge.glowColorRes));
            float sweep = arc.sweep * fraction;
            // layered strokes of falling alpha form the glow halo
            for (int layer = 3; layer > 0; layer--) {
                // Layers run from widest to narrowest. With trackWidth 16, the strokes are 28, 24
                // and 20 units wide, at alphas 145, 110 and 75.
                this.glowPaint.setStrokeWidth(((layer * 4.0f) + gauge.trackWidth) * density);
                this.glowPaint.setAlpha((layer * 35) + 40);
                canvas.drawArc(this.arcBounds, arc.start, sweep, false, this.glowPaint);
            }
            this.glowPaint.setAlpha(255);
            this.glowPaint.setStrokeWidth(PipaHelpers.coerceAtLeastFloat(gauge.trackWidth - 4.0f, 4.0f) * density);
            // The solid core arc is drawn last at full alpha, narrower than the track, over the
            // same sweep as the halo.
            canvas.drawArc(this.arcBounds, arc.start, arc.sweep * fraction, false, this.glowPaint);
        }
        if (gauge.showNeedle) {
            float needleLength = radius * 0.78f;
            // A disconnected gauge forces fraction 0, so the needle points at arc.start. Angles
            // follow Canvas convention: degrees measured clockwise from the positive x-axis.
            double needleAngle = Math.toRadians((arc.sweep * (this.connected ? valueFraction() : 0.0f)) + arc.start);
            float nx = (((float) Math.cos(needleAngle)) * needleLength) + cx;
            float ny = (((float) Math.sin(needleAngle)) * needleLength) + cy;
            // Unit vector at right angles to the needle direction. It is used to offset the base
            // and tip corners sideways.
            float perpX = -((float) Math.sin(needleAngle));
            float perpY = (float) Math.cos(needleAngle);
            float baseWidth = 7.0f * density;
            float tipWidth = density * 2.0f;
            this.needlePath.reset();
            // Builds a tapered quadrilateral that is 7 × density wide at the hub and 2 × density
            // wide at the tip.
            this.needlePath.moveTo(cx + ((perpX * baseWidth) / 2.0f), cy + ((baseWidth * perpY) / 2.0f));
            this.needlePath.lineTo(nx + ((perpX * tipWidth) / 2.0f), ny + ((perpY * tipWidth) / 2.0f));
            this.needlePath.lineTo(nx - ((perpX * tipWidth) / 2.0f), ny - ((perpY * tipWidth) / 2.0f));
            this.needlePath.lineTo(cx - ((perpX * baseWidth) / 2.0f), cy - ((baseWidth * perpY) / 2.0f));
            this.needlePath.close();
            this.needleShadowPaint.setColor(this.connected ? -1728053248 : 1711276032);
            // The shadow is the same path drawn with a 2.5 × density offset inside save/restore,
            // so the translation does not move the fill drawn next.
            canvas.save();
            canvas.translate(density * 2.5f, density * 2.5f);
            canvas.drawPath(this.needlePath, this.needleShadowPaint);
            canvas.restore();
            this.needleFillPaint.setColor(needleColor());
            canvas.drawPath(this.needlePath, this.needleFillPaint);
            // The bright dot at the needle tip appears only while connected. The two hub circles
            // are drawn in every state.
            if (this.connected) {
                this.hubPaint.setColor(getContext().getColor(R.color.gauge_needle_active));
                canvas.drawCircle(nx, ny, 3.0f * density, this.hubPaint);
            }
            this.hubPaint.setColor(getContext().getColor(R.color.gauge_hub));
            canvas.drawCircle(cx, cy, 8.0f * density, this.hubPaint);
            this.hubPaint.setColor(getContext().getColor(R.color.gauge_hub_center));
            canvas.drawCircle(cx, cy, 3.5f * density, this.hubPaint);
        }
        // The pod is a rounded rectangle behind the value text, drawn only for the LUXURY and AMAN
        // looks and never in glass mode.
        if (this.displayStyle == DisplayStyle.LUXURY || this.displayStyle == DisplayStyle.AMAN) {
            if (!this.glassOverRoad) {
                int podColor;
                // The switch keys on ordinals 4 and 5, the same ordinals onDraw maps to the luxury
                // and aman specs. Any other ordinal falls back to the inner face colour.
                switch (this.displayStyle.ordinal()) {
                    case 4:
                        podColor = getContext().getColor(R.color.gauge_luxury_pod);
                        break;
                    case 5:
                        podColor = getContext().getColor(R.color.gauge_aman_pod);
                        break;
                    default:
                        podColor = getContext().getColor(R.color.gauge_face_inner);
                        break;
                }
                this.podPaint.setColor(podColor);
                // These are half-sizes. With radius 100 at normal size, the pod is 65 px wide and
                // 38 px tall, centred 4 × density below cy.
                float podWidth = radius * (this.large ? 0.72f : 0.65f) / 2.0f;
                float podHeight = 0.38f * radius / 2.0f;
                float podTop = (cy - podHeight) + (density * 4.0f);
                float podBottom = podHeight + cy + (density * 4.0f);
                canvas.drawRoundRect(cx - podWidth, podTop, podWidth + cx, podBottom, 10.0f * density, 10.0f * density, this.podPaint);
            }
        }
        // Compact mode draws value and unit together in one auto-sized string. Full mode uses the
        // spec's fixed text size and puts the unit on a second, smaller line.
        if (this.compactDisplay) {
            drawValueText(canvas, cx, (density * 4.0f) + cy, radius, density, gauge.accentRes);
        } else {
            float valueY = (density * 6.0f) + cy;
            if (!this.connected) {
                displayText = this.disconnectedText;
            } else if (this.value != null) {
                Float f = this.value;
                displayText = formatValue(f.floatValue());
            } else {
                displayText = "--";
            }
            this.valuePaint.setTextSize(gauge.valueTextSize * density);
            this.valuePaint.setColor(!this.connected ? getContext().getColor(R.color.gauge_idle) : this.displayStyle == DisplayStyle.HUD ? resolveAlertColor(gauge.accentRes) : getContext().getColor(R.color.gauge_text));
            canvas.drawText(displayText, cx, valueY, this.valuePaint);
            // The unit line appears only when there is a real reading, so "--" and
            // disconnectedText are never followed by a unit.
            if (this.unit.length() > 0 && this.connected && this.value != null) {
                this.valuePaint.setTextSize(density * 12.0f);
                this.valuePaint.setColor(getContext().getColor(R.color.gauge_muted));
                canvas.drawText(this.unit, cx, (density * 18.0f) + valueY, this.valuePaint);
            }
        }
        // The MIL icon is drawn after the value text, so it stays visible where the two overlap.
        drawMilIndicator(canvas, cx, cy, radius);
        if (!this.compactDisplay) {
            this.labelPaint.setColor(getContext().getColor(R.color.gauge_text));
            this.labelPaint.setTextSize((this.large ? 15.0f : 12.0f) * density);
            // The label's baseline sits 18 × density below the bottom of the arc bounds, outside
            // the dial.
            canvas.drawText(this.label, cx, (density * 18.0f) + b, this.labelPaint);
        }
    }

    /**
     * Returns without drawing when the state is OFF, during the hidden half of a blink, or when no
     * drawable was loaded.
     */
    public final void drawMilIndicator(Canvas canvas, float cx, float cy, float radius) {
        if (this.milState == MilState.OFF) {
            return;
        }
        if (this.milState == MilState.BLINKING && !this.milBlinkOn) {
            return;
        }
        Drawable drawable = this.milDrawable;
        if (drawable == null) {
            return;
        }
        // The icon is a square of 0.34 × radius centred 0.38 × radius above the centre. With
        // radius 100 it is 34 px wide, spanning cx - 17 to cx + 17 and cy - 55 to cy - 21.
        float size = 0.34f * radius;
        float left = cx - (size / 2.0f);
        float top = (cy - (radius * 0.38f)) - (size / 2.0f);
        drawable.setTint(getContext().getColor(R.color.gauge_mil));
        drawable.setBounds((int) left, (int) top, (int) (left + size), (int) (top + size));
        drawable.draw(canvas);
    }

    /**
     * Picks a major step that fits the dial, then walks from minValue to maxValue drawing each
     * major tick with its label and the minor ticks between.
     */
    public final void drawTicks(Canvas canvas, ArcRange arc, float cx, float cy, float radius, float density) {
        if (this.compactDisplay || this.maxValue <= this.minValue) {
            return;
        }
        float range = this.maxValue - this.minValue;
        // This product of radius and density is the only size measure that chooses tick count,
        // minor density and label size.
        float estimatedSpan = radius * density;
        int desiredMajorTicks = estimatedSpan < 70.0f ? 4 : estimatedSpan < 100.0f ? 6 : this.large ? 10 : 8;
        float step = PipaHelpers.coerceAtLeastFloat(this.majorTickStep, 1.0f);
        // double the step until the number of major ticks fits the gauge size
        while (range / step > desiredMajorTicks) {
            // Example: range 0 to 8000, step 500, desired 8. 8000 / 500 = 16 is over 8, so the
            // step doubles to 1000, and 8000 / 1000 = 8 stops the loop.
            step *= 2.0f;
        }
        int minorPerSection = estimatedSpan < 80.0f ? 2 : 4;
        this.majorTickPaint.setStrokeWidth(2.5f * density);
        this.majorTickPaint.setColor(getContext().getColor(R.color.gauge_tick_major));
        this.minorTickPaint.setStrokeWidth(1.2f * density);
        this.minorTickPaint.setColor(getContext().getColor(R.color.gauge_tick_minor));
        this.tickLabelPaint.setColor(getContext().getColor(R.color.gauge_tick_label));
        this.tickLabelPaint.setTextSize((estimatedSpan < 70.0f ? 9.0f : this.large ? 13.0f : 11.0f) * density);
        float value = this.minValue;
        // The extra 1% of a step allows for float drift from repeated additions, so a final major
        // tick that lands on maxValue is still drawn.
        while (value <= (0.01f * step) + this.maxValue) {
            float fraction = PipaHelpers.coerceInFloat((value - this.minValue) / range, 0.0f, 1.0f);
            drawTick(canvas, arc, cx, cy, radius, fraction, true);
            // large tachometer scales are labelled in thousands
            String label = (this.displayStyle == DisplayStyle.TABLOH && this.maxValue >= 7000.0f && this.majorTickStep >= 1000.0f) ? String.valueOf((int) (value / 1000.0f)) : this.decimalPlaces > 0 ? String.format("%." + this.decimalPlaces + "f", value) : String.valueOf((int) value);
            // Labels sit at 0.62 × radius, inside the tick band that runs from 0.82 to 0.96 ×
            // radius.
            float labelRadius = 0.62f * radius;
            double angle = Math.toRadians((arc.sweep * fraction) + arc.start);
            float labelX = (((float) Math.cos(angle)) * labelRadius) + cx;
            // The 4 × density downward shift roughly centres the text vertically on the tick's
            // angle, since drawText positions by baseline.
            float labelY = (4.0f * density) + ((((float) Math.sin(angle)) * labelRadius) + cy);
            canvas.drawText(label, labelX, labelY, this.tickLabelPaint);
            if (value < this.maxValue) {
                // The section splits into minorPerSection + 1 parts. With step 1000 and 4 minors,
                // ticks fall at +200, +400, +600 and +800.
                float minorStep = step / (minorPerSection + 1);
                int m = 1;
                if (1 <= minorPerSection) {
                    while (true) {
                        int i = m;
                        m++;
                        float minorValue = (i * minorStep) + value;
                        // Minor ticks stop before maxValue, so none are drawn past the end of the
                        // scale when the range is not a multiple of the step.
                        if (minorValue >= this.maxValue) {
                            break;
                        }
                        float minorFraction = PipaHelpers.coerceInFloat((minorValue - this.minValue) / range, 0.0f, 1.0f);
                        drawTick(canvas, arc, cx, cy, radius, minorFraction, false);
                        if (i == minorPerSection) {
                            break;
                        }
                    }
                }
            }
            value += step;
        }
    }

    /**
     * Strokes a radial line from an inner radius to 0.96 × radius at the angle for this fraction.
     * Majors start at 0.82 × radius and are longer than minors, which start at 0.86 × radius.
     */
    public final void drawTick(Canvas canvas, ArcRange arc, float cx, float cy, float radius, float fraction, boolean major) {
        double angle = Math.toRadians((arc.sweep * fraction) + arc.start);
        float outer = radius * 0.96f;
        float inner = (major ? 0.82f : 0.86f) * radius;
        float x0 = (((float) Math.cos(angle)) * inner) + cx;
        float y0 = (((float) Math.sin(angle)) * inner) + cy;
        float x1 = (((float) Math.cos(angle)) * outer) + cx;
        float y1 = (((float) Math.sin(angle)) * outer) + cy;
        Paint paint = major ? this.majorTickPaint : this.minorTickPaint;
        canvas.drawLine(x0, y0, x1, y1, paint);
    }

    /**
     * Null gives 0. Otherwise the raw fraction (value - min) / (max - min), such as 0.45 for 45 on
     * 0 to 100, goes to the helper with bounds 0 and 1. This ignores connected, so callers check
     * that themselves.
     */
    public final float valueFraction() {
        Float f = this.value;
        if (f == null) {
            return 0.0f;
        }
        float v = f.floatValue();
        return PipaHelpers.coerceInFloat((v - this.minValue) / (this.maxValue - this.minValue), 0.0f, 1.0f);
    }

    /**
     * Shared with the non-compact value text. Zero decimals truncate toward zero, so 87.9 becomes
     * "87".
     */
    public final String formatValue(float v) {
        return this.decimalPlaces > 0 ? String.format("%." + this.decimalPlaces + "f", v) : String.valueOf((int) v);
    }

    /**
     * Priority order is: disconnected, then CRITICAL, then WARNING, then the TABLOH look's active
     * colour, then the normal colour.
     */
    public final int needleColor() {
        if (!this.connected) {
            return getContext().getColor(R.color.gauge_idle);
        }
        if (this.alertLevel == AlertLevel.CRITICAL) {
            return getContext().getColor(R.color.gauge_critical);
        }
        if (this.alertLevel == AlertLevel.WARNING) {
            return getContext().getColor(R.color.gauge_warning);
        }
        return this.displayStyle == DisplayStyle.TABLOH ? getContext().getColor(R.color.gauge_needle_active) : getContext().getColor(R.color.gauge_normal);
    }

    /**
     * Restarts the blink cycle when the view returns to a window while BLINKING, because
     * onDetachedFromWindow removed the pending posting.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.milState == MilState.BLINKING) {
            removeCallbacks(this.milBlinkTask);
            this.milBlinkOn = true;
            postDelayed(this.milBlinkTask, 800L);
        }
    }

    /**
     * Cancels the blink posting so the task does not keep running for a view that is no longer
     * shown.
     */
    @Override
    public final void onDetachedFromWindow() {
        removeCallbacks(this.milBlinkTask);
        super.onDetachedFromWindow();
    }

    /**
     * Ordinal 0 draws the stock gauge inline with its own sizes. Ordinals 1 to 5 each build a
     * GaugeStyleSpec with their arc and sizes and delegate to drawGauge.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        String displayText;
        switch (this.displayStyle.ordinal()) {
            case 0:
                // The arc starts at 135°, lower left, and sweeps 270° clockwise to 45°, lower
                // right. A fraction of 0.5 points straight up at 270°.
                ArcRange stockArc = new ArcRange(135.0f, 270.0f);
                float size = Math.min(getWidth(), getHeight());
                // Uses its own divisors and a radius of 0.36 × the smaller side, separate from
                // drawGauge's factors.
                float density = size / (!this.large ? 260.0f : 220.0f);
                float cx = getWidth() / 2.0f;
                float cy = getHeight() / 2.0f;
                float radius = size * 0.36f;
                this.arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
                boolean isActive = this.connected;
                Paint zonePaintSnapshot = this.zonePaint;
                if (!isActive) {
                    this.trackPaint.setAlpha(120);
                    zonePaintSnapshot.setAlpha(120);
                }
                this.trackPaint.setStrokeWidth(density * 12.0f);
                // In glass mode the track keeps its RGB from the colour resource but takes the
                // fixed alpha in the top byte.
                this.trackPaint.setColor(this.glassOverRoad ? (getContext().getColor(R.color.gauge_track) & 16777215) | 0x99000000 : getContext().getColor(R.color.gauge_track));
                // setColor replaces the alpha, so the dimming set above must be applied again
                // after it.
                if (!isActive) {
                    this.trackPaint.setAlpha(120);
                }
                canvas.drawArc(this.arcBounds, 135.0f, 270.0f, false, this.trackPaint);
                if (!this.zones.isEmpty()) {
                    this.zonePaint.setStrokeWidth(density * 12.0f);
                    this.zonePaint.setAlpha(200);
                    float previousThreshold = this.minValue;
                    Iterator it = ((List<GaugeZone>) ListUtils.sortedWith(this.zones, new SortComparator(2))).iterator();
                    while (it.hasNext()) {
                        GaugeZone zone = (GaugeZone) it.next();
                        if (!(zone.threshold <= previousThreshold)) {
                            // The stock zones skip drawing when the range is empty, which keeps
                            // the division by (max - min) off a zero or negative width.
                            if (!(this.maxValue <= this.minValue)) {
                                float fromFraction = PipaHelpers.coerceInFloat((previousThreshold - this.minValue) / (this.maxValue - this.minValue), 0.0f, 1.0f);
                                float toFraction = PipaHelpers.coerceInFloat((zone.threshold - this.minValue) / (this.maxValue - this.minValue), fromFraction, 1.0f);
                                this.zonePaint.setColor(zone.color);
                                this.zonePaint.setAlpha(isActive ? 200 : 120);
                                canvas.drawArc(this.arcBounds, (270.0f * fromFraction) + 135.0f, (toFraction - fromFraction) * 270.0f, false, this.zonePaint);
                            }
                        }
                        previousThreshold = zone.threshold;
                    }
                    // Resets zone alpha after the loop, so the next frame starts from full
                    // opacity.
                    zonePaintSnapshot.setAlpha(255);
                }
                if (!isActive) {
                    this.trackPaint.setAlpha(255);
                    zonePaintSnapshot.setAlpha(255);
                }
                drawTicks(canvas, stockArc, cx, cy, radius, density);
                // The needle returns to the arc start whenever disconnected, whatever value is
                // stored.
                float sweepFraction = this.connected ? valueFraction() : 0.0f;
                this.needlePaint.setStrokeWidth((this.large ? 5.5f : 4.5f) * density);
                this.needlePaint.setStrokeCap(Paint.Cap.ROUND);
                this.needlePaint.setColor(needleColor());
                double rad = Math.toRadians((270.0f * sweepFraction) + 135.0f);
                float nx = (((float) Math.cos(rad)) * radius * 0.82f) + cx;
                float ny = (((float) Math.sin(rad)) * radius * 0.82f) + cy;
                // A wider line drawn first under the needle acts as its outline, and only while
                // connected.
                if (this.connected) {
                    Paint paint = this.needleGlowPaint;
                    paint.setStrokeWidth((density * 2.0f) + this.needlePaint.getStrokeWidth());
                    paint.setColor(-1728053248);
                    canvas.drawLine(cx, cy, nx, ny, paint);
                }
                canvas.drawLine(cx, cy, nx, ny, this.needlePaint);
                // needlePaint is a stroke paint, so the hub shows as a ring of radius 5 × density,
                // not a filled disc.
                canvas.drawCircle(cx, cy, 5.0f * density, this.needlePaint);
                drawConnectionRing(canvas, cx, cy, radius, density);
                if (this.compactDisplay) {
                    // The stock look passes gauge_accent, which only matters when drawValueText's
                    // colour logic asks for an accent.
                    drawValueText(canvas, cx, cy, radius, density, R.color.gauge_accent);
                } else {
                    if (!this.connected) {
                        displayText = this.disconnectedText;
                    } else {
                        Float f = this.value;
                        if (f != null) {
                            displayText = formatValue(f.floatValue());
                        } else {
                            displayText = "--";
                        }
                    }
                    this.valuePaint.setColor(getContext().getColor(R.color.gauge_text));
                    this.valuePaint.setTextSize((this.large ? 34.0f : 26.0f) * density);
                    // The shadow is cleared straight after drawing, so the unit line and later
                    // frames draw without it.
                    if (this.glassOverRoad) {
                        this.valuePaint.setShadowLayer(6.0f * density, 0.0f, density * 2.0f, -872415232);
                    }
                    canvas.drawText(displayText, cx, (8.0f * density) + cy, this.valuePaint);
                    if (this.glassOverRoad) {
                        this.valuePaint.clearShadowLayer();
                    }
                    if (this.unit.length() > 0 && this.connected && this.value != null) {
                        this.valuePaint.setTextSize(11.0f * density);
                        this.valuePaint.setColor(getContext().getColor(R.color.gauge_muted));
                        canvas.drawText(this.unit, cx, (26.0f * density) + cy, this.valuePaint);
                    }
                }
                drawMilIndicator(canvas, cx, cy, radius);
                if (!this.compactDisplay) {
                    this.labelPaint.setColor(getContext().getColor(R.color.gauge_text));
                    this.labelPaint.setTextSize((this.large ? 14.0f : 12.0f) * density);
                    canvas.drawText(this.label, cx, (density * 22.0f) + (cy + radius), this.labelPaint);
                }
                break;
            case 1:
                ArcRange tablohArc = new ArcRange(135.0f, 270.0f);
                // The arguments are positional GaugeStyleSpec constructor values. drawGauge reads
                // what they set through the spec's fields, such as arc, trackWidth and
                // valueTextSize.
                GaugeStyleSpec tabloh = new GaugeStyleSpec(tablohArc, 14.0f, true, true, false, 0, 0, 0.0f, this.large ? 40.0f : 30.0f, false, 1504);
                drawGauge(canvas, tabloh);
                break;
            case 2:
                GaugeStyleSpec sport = new GaugeStyleSpec(new ArcRange(180.0f, 180.0f), 16.0f, true, false, true, R.color.gauge_sport_glow, R.color.gauge_sport_glow, 0.54f, this.large ? 44.0f : 32.0f, false, 1280);
                drawGauge(canvas, sport);
                break;
            case 3:
                GaugeStyleSpec hud = new GaugeStyleSpec(new ArcRange(210.0f, 240.0f), 10.0f, false, false, true, R.color.gauge_hud_accent, R.color.gauge_hud_accent, 0.0f, this.large ? 48.0f : 36.0f, false, 1408);
                drawGauge(canvas, hud);
                break;
            case 4:
                ArcRange luxuryArc = new ArcRange(130.0f, 280.0f);
                GaugeStyleSpec luxury = new GaugeStyleSpec(luxuryArc, 12.0f, true, true, false, 0, R.color.gauge_luxury_ring, 0.0f, !this.large ? 28.0f : 36.0f, true, 416);
                drawGauge(canvas, luxury);
                break;
            case 5:
                GaugeStyleSpec aman = new GaugeStyleSpec(new ArcRange(200.0f, 220.0f), 14.0f, true, false, true, R.color.gauge_aman_glow, R.color.gauge_aman_glow, 0.0f, this.large ? 38.0f : 30.0f, false, 1408);
                drawGauge(canvas, aman);
                break;
            default:
                // Reached only for an ordinal outside 0 to 5, so a DisplayStyle constant added
                // without a branch here fails on its first draw.
                throw new UnknownModeException();
        }
    }
}
