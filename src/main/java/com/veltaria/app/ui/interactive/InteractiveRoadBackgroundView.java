/*
 * Draws an animated driving scene on a Canvas: a themed sky and backdrop, a road in perspective
 * with lane dashes, roadside objects and lamps, and the rear of a car, finished with darkening
 * overlays. The setters for theme, view mode, car scale and power saver store a value and request
 * a redraw. onDraw reads those fields together with the offsets and time held in roadState to
 * place the scrolling layers. Every draw call uses the paints and path of one WavyProgressPainter,
 * so each layer sets its own colour, alpha, style or shader before drawing and clears shaders
 * afterwards. Layers are painted back to front, and power saver lowers element counts and skips
 * several decorative passes.
 */
package com.veltaria.app.ui.interactive;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import app.core.WavyProgressPainter;
import app.core.RoadTheme;
import app.core.ViewMode;
import app.core.ObdUtils;
import app.core.ListUtilsKt;
import app.core.PipaHelpers;
import app.core.UnknownModeException;
import app.core.RoadPalette;
import app.core.RoadState;

/**
 * Custom view with no child layout; all of its output comes from onDraw, and the public setters
 * trigger redraws through invalidate.
 */
public final class InteractiveRoadBackgroundView extends View {

    /**
     * Holds the shared sky, fill, glow and stroke paints and the reusable path. State left on them
     * by one layer carries into the next unless it is reset.
     */
    public final WavyProgressPainter painter;

    /**
     * Scroll offsets, time and speed read by onDraw. Nothing in this class changes these values
     * after construction, so the scene only moves if they are updated elsewhere before a redraw.
     */
    public final RoadState roadState;

    /**
     * Picks the palette, the backdrop layer, the car colours and which optional decorations are
     * drawn. Each switch on its ordinal handles 0, 1 and 2 and throws UnknownModeException for any
     * other value.
     */
    public RoadTheme roadTheme;

    /**
     * HIDDEN makes onDraw return before drawing anything.
     */
    public ViewMode viewMode;
    public float speedKmh;
    /**
     * Width multiplier for the car. The setter passes it through coerceInFloat with limits 0.65
     * and 1.3, and onDraw applies the same limits again.
     */
    public float carScale;
    /**
     * Only decides whether lane dashes scroll. The other speed-gated effects compare against a
     * fixed 1.5 instead.
     */
    public float motionThresholdKmh;
    /**
     * When true, onDraw uses fewer stars, bushes, dashes, roadside objects and lamps, and skips
     * the second hill layer, the dash halos, the speed lines and the road glow.
     */
    public boolean powerSaver;

    /**
     * Defaults are the NIGHT theme, DRAWN mode, a car scale of 1 and a motion threshold of 1.5.
     */
    public InteractiveRoadBackgroundView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        ObdUtils.checkParameterNotNull(context, "context");
        this.roadTheme = RoadTheme.NIGHT;
        this.viewMode = ViewMode.DRAWN;
        this.carScale = 1.0f;
        this.motionThresholdKmh = 1.5f;
        this.painter = new WavyProgressPainter();
        // Every offset, the time and the speed start at zero, so the first frame shows a still
        // scene with static stars and unshifted layers.
        RoadState state = new RoadState();
        state.dashOffset = 0.0f;
        state.skylineOffset = 0.0f;
        state.sceneryOffset = 0.0f;
        state.roadsideOffset = 0.0f;
        state.time = 0.0f;
        state.speedKmh = 0.0f;
        this.roadState = state;
    }

    public final float getCarScale() {
        return this.carScale;
    }

    public final float getMotionThresholdKmh() {
        return this.motionThresholdKmh;
    }

    public final boolean getPowerSaver() {
        return this.powerSaver;
    }

    public final RoadTheme getRoadTheme() {
        return this.roadTheme;
    }

    public final float getSpeedKmh() {
        return this.speedKmh;
    }

    public final ViewMode getViewMode() {
        return this.viewMode;
    }

    /**
     * Uses coerceInFloat with limits 0.65 and 1.3, then requests a redraw so the new car width
     * shows.
     */
    public final void setCarScale(float value) {
        this.carScale = PipaHelpers.coerceInFloat(value, 0.65f, 1.3f);
        invalidate();
    }

    /**
     * Does not call invalidate, so a new threshold shows only on the next onDraw, whatever
     * triggers it.
     */
    public final void setMotionThresholdKmh(float f) {
        this.motionThresholdKmh = f;
    }

    /**
     * A redraw is needed because this flag changes element counts and which passes run.
     */
    public final void setPowerSaver(boolean value) {
        this.powerSaver = value;
        invalidate();
    }

    public final void setRoadTheme(RoadTheme value) {
        ObdUtils.checkParameterNotNull(value, "value");
        this.roadTheme = value;
        invalidate();
    }

    /**
     * Negative input is raised to 0. No redraw is requested here.
     */
    public final void setSpeedKmh(float f) {
        this.speedKmh = PipaHelpers.coerceAtLeastFloat(f, 0.0f);
    }

    public final void setViewMode(ViewMode value) {
        ObdUtils.checkParameterNotNull(value, "value");
        this.viewMode = value;
        invalidate();
    }

    /**
     * Each frame rebuilds the whole scene from scratch. Gradient shaders are created per call from
     * the current width and height, so size changes need no separate handling.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        ObdUtils.checkParameterNotNull(canvas, "canvas");
        super.onDraw(canvas);
        // Checking HIDDEN this early avoids all work, including creating the palette.
        if (this.viewMode == ViewMode.HIDDEN) {
            return;
        }
        // Width and height are read once, and every coordinate below is a fraction of them.
        // Example: height 1000 gives a horizon at 440 and a ground height of 560.
        float width = getWidth();
        float height = getHeight();
        RoadTheme theme = this.roadTheme;
        boolean power = this.powerSaver;
        ViewMode mode = this.viewMode;
        float car = this.carScale;
        WavyProgressPainter painter = this.painter;
        painter.getClass();
        ObdUtils.checkParameterNotNull(theme, "theme");
        ObdUtils.checkParameterNotNull(roadState, "state");
        ObdUtils.checkParameterNotNull(mode, "viewMode");
        // Before layout the size is zero, and nothing would be visible, so drawing is skipped.
        if (width <= 0 || height <= 0 || mode == ViewMode.HIDDEN) {
            return;
        }
        // Set before the backdrop because the building and bush heights below read
        // painter.viewHeight rather than the local height.
        painter.viewHeight = height;
        RoadPalette palette;
        // The palette is rebuilt on every frame from fixed colour arguments chosen by theme
        // ordinal. The sky stops differ only for ordinal 2, whose middle stop sits at 0.55.
        switch (theme.ordinal()) {
            case 0:
                palette = new RoadPalette(new int[]{-16710904, -16050904, -15062976}, new float[]{0.0f, 0.5f, 1.0f},
                        -15722456, 1429751896, -16117736, -15591392, -14801360, -13484982, -2000103192,
                        -15064008, -12160, -9790768, -1510145, -7706048, -10862552, -12953032, -7825240, -1996494688,
                        -5968, 0, -7821088);
                break;
            case 1:
                palette = new RoadPalette(new int[]{-16249316, -15457736, -14141360}, new float[]{0.0f, 0.5f, 1.0f},
                        -15722456, 1728026688, -15986152, -15065048, -14538704, -13090998, -1429679904,
                        -14800840, -14240, -24512, -2037505, -7706048, -10862552, -12953032, -9406336, -1711290288,
                        -10128, -7825232, -14240);
                break;
            case 2:
                palette = new RoadPalette(new int[]{-15065040, -11913176, -7706552}, new float[]{0.0f, 0.55f, 1.0f},
                        -12963808, 1437104200, -14015464, -12963808, -14015976, -12963288, -2002216840,
                        -10862552, -8032, -1523584, -3888, -1525640, -4687800, -11900872, -7706560, 1728045216,
                        -5968, 0, -8032);
                break;
            default:
                throw new UnknownModeException();
        }
        // The horizon sits at 44% of the height. The sky rectangle extends to 1.1 times the
        // horizon so that the ground, drawn later, covers the seam.
        float horizon = height * 0.44f;
        // Half of this gives the road's half-width at the horizon. Example: width 1000 gives 60,
        // so the road top spans 470 to 530.
        float baseW = width * 0.06f;
        // Used both as the road's width at the bottom of the view and as the x where the right
        // shoulder starts. Width 1000 gives a road bottom spanning 60 to 940 and a right shoulder
        // from 880.
        float baseTop = width * 0.88f;
        painter.skyPaint.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, horizon * 1.15f, palette.skyColors, palette.skyStops, Shader.TileMode.CLAMP));
        canvas.drawRect(0.0f, 0.0f, width, horizon * 1.1f, painter.skyPaint);
        // The shader must be removed, or later uses of skyPaint would keep painting this gradient
        // instead of their own.
        painter.skyPaint.setShader(null);
        // Clouds appear only for CITY with a non-zero cloud colour while roadState speed is at
        // least 1.5. setAlpha follows setColor because setColor replaces the alpha.
        if (theme == RoadTheme.CITY && palette.cloudColor != 0 && roadState.speedKmh >= 1.5f) {
            painter.fillPaint.setColor(palette.cloudColor);
            painter.fillPaint.setAlpha(45);
            for (int i = 0; i < 4; i++) {
                // Four clouds spaced 0.22 of the width apart, each swaying up to 10 px with
                // sin(time*0.4+i). Example: i = 2 centres near 0.59 of the width, and lower clouds
                // sit further down at 0.18 + 0.06i of the horizon.
                float cx = (width * (0.15f + (i * 0.22f))) + (((float) Math.sin((roadState.time * 0.4f) + i)) * 10.0f);
                float cy = horizon * (0.18f + (i * 0.06f));
                canvas.drawOval(cx - (width * 0.08f), cy - 8.0f, cx + (width * 0.08f), cy + 10.0f, painter.fillPaint);
                canvas.drawOval(cx - (width * 0.05f), cy - 14.0f, cx + (width * 0.1f), cy + 6.0f, painter.fillPaint);
            }
            painter.fillPaint.setAlpha(255);
        }
        // The skyline offset is reduced modulo the width so the parallax shift stays within one
        // view width.
        float offset = roadState.skylineOffset;
        painter.fillPaint.setColor(palette.hillColor);
        painter.fillPaint.setAlpha(200);
        switch (theme.ordinal()) {
            case 0:
            case 1:
                // Ordinals 0 and 1 share the wave-filled hills. The first hill shifts by 0.3 of
                // the wrapped offset, the buildings by 0.15 and the second hill by 0.5, so nearer
                // layers appear to move faster.
                float offset2 = offset % width;
                painter.drawWaveFill(canvas, width, horizon, 0.3f * offset2, 0.12f, 0.08f);
                if (theme == RoadTheme.CITY) {
                    float para = 0.15f * offset2;
                    painter.fillPaint.setColor(palette.buildingColor);
                    painter.fillPaint.setAlpha(230);
                    // Twelve buildings spread across 92% of the width. They are shifted left by
                    // the parallax amount, so some may start off screen.
                    for (int i2 = 0; i2 < 12; i2++) {
                        float t = i2 / 12.0f;
                        float bw = width * (0.025f + ((i2 % 4) * 0.006f));
                        // Heights peak at the middle of the row. Example: i2 = 6 gives t = 0.5, a
                        // height of viewHeight*(0.05+0.018+0.06) = 0.128*viewHeight and a width of
                        // 0.037*width.
                        float bh = painter.viewHeight * (0.05f + ((i2 % 5) * 0.018f) + ((1.0f - (Math.abs(t - 0.5f) * 2.0f)) * 0.06f));
                        float bx = (width * t * 0.92f) + (width * 0.04f) - para;
                        canvas.drawRect(bx, (horizon - bh) - 0.0f, bx + bw, horizon - 0.0f, painter.fillPaint);
                        if (i2 % 2 == 0) {
                            painter.fillPaint.setColor(palette.windowColor);
                            // Window alpha cycles through 140, 170 and 200. Afterwards the
                            // building colour and alpha 230 are restored for the next building.
                            painter.fillPaint.setAlpha(Math.min(220, 140 + ((i2 % 3) * 30)));
                            canvas.drawRect(bx + (bw * 0.15f), horizon - (bh * 0.7f), bx + (bw * 0.85f), horizon - (bh * 0.55f), painter.fillPaint);
                            painter.fillPaint.setColor(palette.buildingColor);
                            painter.fillPaint.setAlpha(230);
                        }
                    }
                    painter.fillPaint.setAlpha(255);
                }
                // The second, nearer hill is skipped in power saver.
                if (!power) {
                    painter.drawWaveFill(canvas, width, horizon, (0.3f * width) + (offset2 * 0.5f), 0.08f, 0.05f);
                }
                break;
            case 2:
                float offset3 = offset % width;
                // Ordinal 2 draws dunes instead. The second dune band, moving at 0.4 instead of
                // 0.25 and shifted by 40, is skipped in power saver.
                painter.drawWaves(width, horizon, 0.25f * offset3, 0.14f, 0.7f, palette.duneColor, canvas);
                if (!power) {
                    painter.drawWaves(width, horizon, (offset3 * 0.4f) + 40.0f, 0.1f, 0.5f, palette.duneHighlightColor, canvas);
                }
                break;
            default:
                throw new UnknownModeException();
        }
        // Resets the alpha left by the hill layers so later fills start fully opaque.
        painter.fillPaint.setAlpha(255);
        // roadState speed is normalised to 0..1 over 0..90 km/h. Example: 45 km/h gives 0.5.
        float speed = PipaHelpers.coerceInFloat(roadState.speedKmh, 0.0f, 90.0f) / 90.0f;
        // A haze band runs from 24 px above the horizon to 8 px below it, fading from hazeColor to
        // the transparent colour 0.
        painter.glowPaint.setShader(new LinearGradient(0.0f, horizon - 24.0f, 0.0f, horizon + 8.0f, palette.hazeColor, 0, Shader.TileMode.CLAMP));
        canvas.drawRect(0.0f, horizon - 24.0f, width, horizon + 8.0f, painter.glowPaint);
        painter.glowPaint.setShader(null);
        // DESERT only: a radial glow of radius 0.22*width, drawn as a circle of 0.2*width, with a
        // solid disc on top.
        if (theme == RoadTheme.DESERT) {
            float cx2 = width * 0.72f;
            float cy2 = horizon - (height * 0.28f);
            float radius = width * 0.22f;
            painter.glowPaint.setShader(new RadialGradient(cx2, cy2, radius, new int[]{-1996494672, 16771248}, new float[]{0.0f, 1.0f}, Shader.TileMode.CLAMP));
            canvas.drawCircle(cx2, cy2, width * 0.2f, painter.glowPaint);
            painter.glowPaint.setShader(null);
            painter.fillPaint.setColor(-7000);
            canvas.drawCircle(cx2, cy2, width * 0.035f, painter.fillPaint);
        }
        // NIGHT only: the glow grows and brightens with speed. At 0.5 normalised speed the radius
        // is 0.15*width and the alpha is (int)(85+25.5) = 110, inside the 60..140 bounds.
        if (theme == RoadTheme.NIGHT) {
            float cx3 = width * 0.78f;
            float cy3 = height * 0.14f;
            float radius2 = width * (0.12f + (speed * 0.06f));
            // The alpha is placed in the top byte of the colour int for the gradient centre. The
            // edge colour is below 2^24, so its alpha is 0 and the glow fades out.
            int alpha = PipaHelpers.coerceInInt((int) (85 + (speed * 51)), 60, 140);
            painter.glowPaint.setShader(new RadialGradient(cx3, cy3, radius2, new int[]{alpha << 24 | 15266047, 15266047}, new float[]{0.0f, 1.0f}, Shader.TileMode.CLAMP));
            canvas.drawCircle(cx3, cy3, radius2, painter.glowPaint);
            painter.glowPaint.setShader(null);
            painter.fillPaint.setColor(-1511681);
            canvas.drawCircle(cx3, cy3, width * 0.028f, painter.fillPaint);
            painter.fillPaint.setColor(palette.horizonGlowColor);
            // The horizon glow alpha rises from 40 at rest to 90 at 90 km/h. At 0.5 normalised
            // speed it is 65.
            painter.fillPaint.setAlpha(PipaHelpers.coerceInInt((int) (40 + (speed * 50)), 30, 100));
            canvas.drawRect(0.0f, horizon - 6.0f, width, horizon + 2.0f, painter.fillPaint);
            painter.fillPaint.setAlpha(255);
        }
        // Chooses the near backdrop by ordinal: 0 draws stars, 1 draws bushes and 2 draws a dune
        // band. The dune band bobs by 1.5 px with sin(time*2) and scrolls with 0.6 of the scenery
        // offset.
        int ordinal = theme.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    throw new UnknownModeException();
                }
                painter.drawWaves(width, horizon + (((float) Math.sin(roadState.time * 2.0f)) * 1.5f), roadState.sceneryOffset * 0.6f, 0.07f, 0.85f, palette.duneHighlightColor, canvas);
            } else {
                // The scenery offset wraps every 0.15 of the width, so bushes slide at most that
                // far before repeating. The left row starts at x = 0 and the right row is its
                // mirror image from the right edge.
                int grassDensity = power ? 8 : 14;
                float shift = roadState.sceneryOffset % (width * 0.15f);
                painter.fillPaint.setColor(palette.buildingColor);
                for (int side = 0; side < 2; side++) {
                    for (int i3 = 0; i3 < grassDensity; i3++) {
                        float t2 = (float) i3 / grassDensity;
                        float gw = width * (0.04f + ((i3 % 3) * 0.008f));
                        float gh = painter.viewHeight * (0.06f + ((i3 % 5) * 0.025f) + (t2 * 0.04f));
                        // Alternate bushes are nudged sideways so the rows don't look uniform.
                        float gx = side == 0
                                ? ((i3 % 2) * 6.0f) + ((width * t2 * 0.48f) - shift)
                                : (((width - (width * t2 * 0.48f)) - gw) + shift) - ((i3 % 2) * 6.0f);
                        canvas.drawRect(gx, horizon - gh, gx + gw, horizon - 0.0f, painter.fillPaint);
                        // Every third bush taller than 8% of the height gets a thin vertical line
                        // on top, 2% of the height long.
                        if (i3 % 3 == 0 && gh > height * 0.08f) {
                            painter.strokePaint.setColor(palette.buildingColor);
                            painter.strokePaint.setStrokeWidth(1.5f);
                            canvas.drawLine(gx + (gw * 0.5f), horizon - gh, gx + (gw * 0.5f), (horizon - gh) - (height * 0.02f), painter.strokePaint);
                        }
                        // Even bushes get 1 to 3 small bars in the window colour, except in power
                        // saver. The building colour is then restored for the next bush.
                        if (!power && i3 % 2 == 0) {
                            painter.fillPaint.setColor(palette.windowColor);
                            int bladeCount = 1 + (i3 % 3);
                            for (int k = 0; k < bladeCount; k++) {
                                float bladeY = horizon - (gh * (0.25f + (k * 0.22f)));
                                canvas.drawRect(gx + (gw * 0.2f), bladeY, gx + (gw * 0.55f), bladeY + (gh * 0.06f), painter.fillPaint);
                            }
                            painter.fillPaint.setColor(palette.buildingColor);
                        }
                    }
                }
            }
        } else {
            // Power saver lowers the star count from 48 to 22.
            int starCount = power ? 22 : 48;
            // Stars twinkle only while roadState speed is at least 1.5. Otherwise they keep a
            // fixed brightness of 0.75.
            float twinkle = roadState.speedKmh >= 1.5f ? 2.2f : 0.0f;
            for (int i4 = 0; i4 < starCount; i4++) {
                // Positions come from fixed multipliers, so each star keeps its place across
                // frames. Example: i4 = 3 gives x = 428/1000 of the width and y = 267/1000 of
                // 0.95*horizon. The modulus 380 keeps stars in the upper 36% of the sky.
                float starX = (((i4 * 137) + 17) % 1000 / 1000.0f) * width;
                float starY = (((i4 * 89) % 380) / 1000.0f) * horizon * 0.95f;
                float brightness = 0.75f;
                if (twinkle > 0.0f) {
                    brightness = 0.55f + (((float) Math.sin((i4 * 0.7f) + (roadState.time * twinkle))) * 0.45f);
                }
                painter.fillPaint.setColor(palette.starColor);
                // Alpha is 120 + brightness*135. A still star gives 221, and a twinkling star
                // ranges from 133 to 255.
                painter.fillPaint.setAlpha(PipaHelpers.coerceInInt((int) (120 + (brightness * 135)), 60, 255));
                canvas.drawCircle(starX, starY, 0.8f + ((i4 % 4) * 0.35f), painter.fillPaint);
            }
            painter.fillPaint.setAlpha(255);
            painter.fillPaint.setColor(palette.horizonGlowColor);
            painter.fillPaint.setAlpha(70);
            canvas.drawRect(0.0f, horizon - 4.0f, width, horizon, painter.fillPaint);
            painter.fillPaint.setAlpha(255);
        }
        // The ground fill covers the sky overrun below the horizon. The shoulder strips cover 0 to
        // 0.12*width and baseTop to width, over the top 8% of the ground.
        painter.fillPaint.setColor(palette.groundColor);
        canvas.drawRect(0.0f, horizon, width, height, painter.fillPaint);
        painter.fillPaint.setColor(palette.shoulderColor);
        // The ground height below the horizon. Dash, lamp and roadside positions are fractions of
        // it.
        float innerH = height - horizon;
        canvas.drawRect(0.0f, horizon, width * 0.12f, (innerH * 0.08f) + horizon, painter.fillPaint);
        canvas.drawRect(baseTop, horizon, width, (innerH * 0.08f) + horizon, painter.fillPaint);
        // The road is a trapezoid centred at width/2, baseW wide at the horizon and baseTop wide
        // at the bottom.
        painter.path.reset();
        float cx4 = width / 2.0f;
        painter.path.moveTo(cx4 - (baseW / 2.0f), horizon);
        painter.path.lineTo((baseW / 2.0f) + cx4, horizon);
        painter.path.lineTo(cx4 + (baseTop / 2.0f), height);
        painter.path.lineTo(cx4 - (baseTop / 2.0f), height);
        painter.path.close();
        // Edge, centre and edge colours run along the diagonal across the road, so the middle of
        // the road is lightest or darkest depending on the palette.
        painter.fillPaint.setShader(new LinearGradient(cx4 - (baseTop / 2.0f), horizon, cx4 + (baseTop / 2.0f), height, new int[]{palette.roadEdgeColor, palette.roadCenterColor, palette.roadEdgeColor}, new float[]{0.0f, 0.5f, 1.0f}, Shader.TileMode.CLAMP));
        canvas.drawPath(painter.path, painter.fillPaint);
        painter.fillPaint.setShader(null);
        painter.strokePaint.setColor(palette.edgeLineColor);
        painter.strokePaint.setStrokeWidth(2.5f);
        painter.strokePaint.setStyle(Paint.Style.STROKE);
        // The edge lines are drawn once per side, with -1 and 1, after strokePaint has been set to
        // STROKE with width 2.5.
        painter.drawSegment(width, horizon, height, baseW, baseTop, -1, canvas);
        painter.drawSegment(width, horizon, height, baseW, baseTop, 1, canvas);
        painter.strokePaint.setStyle(Paint.Style.FILL);
        // Dashes need more than 20 px of ground, or nothing could pass the range check below.
        if (height > horizon + 20.0f) {
            // Power saver draws 10 dashes of 95 instead of 14 of 72.
            float dashLength = power ? 95.0f : 72.0f;
            int dashes = power ? 10 : 14;
            // Lane dashes only scroll once the car is faster than the painter's threshold.
            float dashYBase = roadState.speedKmh >= this.motionThresholdKmh ? roadState.dashOffset : 0.0f;
            painter.strokePaint.setStyle(Paint.Style.FILL);
            for (int k2 = 0; k2 < dashes; k2++) {
                // The cycle is half the total dash span. With 14 dashes of 72 it is 504, so each
                // step of 72 moves a dash 1/7 of the ground height.
                float cycle = (dashes * dashLength) / 2.0f;
                float offset4 = dashYBase + (k2 * dashLength);
                // Example: with a base of 0 and k2 = 3, the offset is 216, t3 = 216/504 ≈ 0.43,
                // and the dash sits 43% of the way down the ground.
                float t3 = (offset4 % cycle) / cycle;
                float dashY = horizon + (innerH * t3);
                // Dashes within 10 px of the horizon or 12 px of the bottom are dropped. This also
                // drops the negative positions that Java's % gives for a negative dashOffset.
                if (dashY >= horizon + 10.0f && dashY <= height - 12.0f) {
                    // The dash height is min(32, 7% of the ground) with a floor of 10. A 560 px
                    // ground gives 39.2, so the height is capped at 32.
                    float dh = PipaHelpers.coerceAtLeastFloat(Math.min(32.0f, innerH * 0.07f), 10.0f);
                    // The width follows the road's perspective. With width 1000, a dash at the
                    // horizon is 30*0.018+2.5 ≈ 3.0 px wide and one at the bottom is
                    // (410+30)*0.018+2.5 ≈ 10.4 px wide.
                    float dw = (((((dashY - horizon) / innerH) * ((baseTop - baseW) / 2.0f)) + (baseW / 2.0f)) * 0.018f) + 2.5f;
                    painter.strokePaint.setColor(-570885896);
                    canvas.drawRoundRect(cx4 - (dw / 2.0f), dashY, cx4 + (dw / 2.0f), dashY + dh, 1.5f, 1.5f, painter.strokePaint);
                    // A wider, fainter halo twice the dash width is drawn over the middle 80% of
                    // each dash, except in power saver.
                    if (!power) {
                        painter.strokePaint.setColor(1157627903);
                        canvas.drawRoundRect(cx4 - dw, dashY + (dh * 0.1f), cx4 + dw, dashY + (dh * 0.9f), 1.0f, 1.0f, painter.strokePaint);
                    }
                }
            }
            painter.strokePaint.setStyle(Paint.Style.STROKE);
        }
        int roadGlow = palette.roadGlowColor;
        // The speed lines and road glow are drawn only outside power saver. The speed lines also
        // need a roadState speed of at least 1.5.
        if (!power) {
            if (roadState.speedKmh >= 1.5f) {
                painter.strokePaint.setStyle(Paint.Style.STROKE);
                painter.strokePaint.setStrokeWidth(1.0f);
                painter.strokePaint.setColor(419430399);
                for (int j = 0; j < 8; j++) {
                    // Eight lines cycle over 224 units of 0.4*dashOffset and fill 20% to 95% of
                    // the ground height.
                    float lt = (((j * 28.0f) + (roadState.dashOffset * 0.4f)) % (8 * 28.0f)) / (8 * 28.0f);
                    float ly = horizon + (innerH * (0.2f + (lt * 0.75f)));
                    // lerp's result is used as a horizontal distance each side of the centre, so
                    // each line spans the road at its row.
                    float lw = WavyProgressPainter.lerp(width, horizon, height, ly) * 0.92f;
                    canvas.drawLine(cx4 - lw, ly, cx4 + lw, ly, painter.strokePaint);
                }
                painter.strokePaint.setStyle(Paint.Style.FILL);
            }
            // For CITY and NIGHT, five glow bars with alphas of 28, 24, 20, 16 and 12 get fainter
            // toward the viewer.
            if (theme == RoadTheme.CITY || theme == RoadTheme.NIGHT) {
                painter.fillPaint.setColor(roadGlow);
                for (int g = 0; g < 5; g++) {
                    float gy = horizon + (innerH * (0.35f + (g * 0.12f)));
                    float gw2 = WavyProgressPainter.lerp(width, horizon, height, gy) * 0.85f;
                    painter.fillPaint.setAlpha(Math.max(8, 28 - (g * 4)));
                    canvas.drawRect(cx4 - (gw2 * 0.4f), gy, cx4 + (gw2 * 0.4f), gy + 6.0f, painter.fillPaint);
                }
                painter.fillPaint.setAlpha(255);
            }
        }
        // In power saver only NIGHT keeps the roadside objects and lamps. CITY never draws the
        // roadside objects.
        if (!power || theme == RoadTheme.NIGHT) {
            if (theme != RoadTheme.CITY) {
                // Spacing is 22% of the ground height. The wrap length is roadsides*spacing/1.2,
                // which is 1.1 of the ground height for 6 objects, so positions repeat slightly
                // beyond the ground.
                int roadsides = power ? 3 : 6;
                float spacing = innerH * 0.22f;
                painter.fillPaint.setColor(theme == RoadTheme.DESERT ? palette.cactusColor : -15853548);
                for (int p = 0; p < roadsides; p++) {
                    float po = (p * spacing) + (roadState.roadsideOffset * 0.7f);
                    float pc = (roadsides * spacing) / 1.2f;
                    float py = horizon + (innerH * ((po % pc) / pc));
                    // Objects within 30 px of the bottom are skipped.
                    if (py <= height - 30.0f) {
                        float edge = WavyProgressPainter.lerp(width, horizon, height, py);
                        int index = 0;
                        // Two positions per row: index 0 sits 0.08*width outside the left road
                        // edge and index 1 sits 0.05*width outside the right edge.
                        for (float px : ListUtilsKt.listOf(Float.valueOf((cx4 - edge) - (width * 0.08f)), Float.valueOf((width * 0.05f) + (edge + cx4)))) {
                            int nextIndex = index + 1;
                            if (index < 0) {
                                ListUtilsKt.throwIndexOverflow();
                                throw null;
                            }
                            // In DESERT, every even row on the left side gets three rounded
                            // rectangles scaled by uw. All other cases get the five-point path
                            // shape plus a small base rectangle scaled by arm.
                            if (theme == RoadTheme.DESERT && index == 0 && p % 2 == 0) {
                                float uw = width * 0.01f * (0.8f + ((p % 3) * 0.15f));
                                painter.fillPaint.setStyle(Paint.Style.FILL);
                                canvas.drawRoundRect(px, py + 8.0f - (40.0f * uw), px + (8.0f * uw), py + 8.0f, uw * 3.0f, uw * 3.0f, painter.fillPaint);
                                canvas.drawRoundRect(px - (10.0f * uw), py + 8.0f - (28.0f * uw), px - (2.0f * uw), py + 8.0f - (18.0f * uw), uw * 2.0f, uw * 2.0f, painter.fillPaint);
                                canvas.drawRoundRect(px + (10.0f * uw), py + 8.0f - (32.0f * uw), px + (18.0f * uw), py + 8.0f - (22.0f * uw), uw * 2.0f, uw * 2.0f, painter.fillPaint);
                            } else {
                                float arm = (width * 0.018f) * (0.8f + ((p % 3) * 0.15f));
                                painter.path.reset();
                                painter.path.moveTo(px + (6.0f * arm), py + 10.0f);
                                painter.path.lineTo(px + (6.0f * arm), (py + 10.0f) - (22.0f * arm));
                                painter.path.lineTo(px - (4.0f * arm), (py + 10.0f) - (14.0f * arm));
                                painter.path.lineTo(px + (6.0f * arm), (py + 10.0f) - (28.0f * arm));
                                painter.path.lineTo(px + (16.0f * arm), (py + 10.0f) - (14.0f * arm));
                                painter.path.lineTo(px + (6.0f * arm), (py + 10.0f) - (22.0f * arm));
                                painter.path.close();
                                canvas.drawPath(painter.path, painter.fillPaint);
                                canvas.drawRect(px + (4.0f * arm), py + 10.0f, px + (8.0f * arm), py + 10.0f + (6.0f * arm), painter.fillPaint);
                            }
                            index = nextIndex;
                        }
                    }
                }
            }
            // Lamps are spaced by a fraction of the full height, but the wrap maps positions onto
            // the ground height. Power saver uses 4 lamps instead of 7.
            int lampCount = power ? 4 : 7;
            float lampSpacing = height * 0.14f;
            painter.fillPaint.setColor(palette.lampPostColor);
            for (int l = 0; l < lampCount; l++) {
                float lo = (l * lampSpacing) + roadState.roadsideOffset;
                // Example: 7 lamps spaced 0.14*height give a wrap length of 0.98*height/1.5 ≈
                // 0.653*height.
                float lc = (lampCount * lampSpacing) / 1.5f;
                float ly2 = horizon + (innerH * ((lo % lc) / lc));
                if (ly2 <= height - 20.0f) {
                    float edge2 = WavyProgressPainter.lerp(width, horizon, height, ly2);
                    // Posts stand 0.04*width outside the left edge and 0.02*width outside the
                    // right edge. Each is 3 px wide and 18 px tall.
                    for (float lx : ListUtilsKt.listOf(Float.valueOf((cx4 - edge2) - (width * 0.04f)), Float.valueOf((width * 0.02f) + (edge2 + cx4)))) {
                        canvas.drawRect(lx, ly2, lx + 3.0f, ly2 + 18.0f, painter.fillPaint);
                        if (theme == RoadTheme.CITY || theme == RoadTheme.NIGHT) {
                            // Only CITY and NIGHT lamps get a glow and a bulb. The glow gradient
                            // is centred 2 px lower than the post top and drawn with radius 12 at
                            // 4 px down. fillPaint is then reset to the post colour for the next
                            // post.
                            painter.glowPaint.setShader(new RadialGradient(lx + 1.5f, 2.0f + ly2, 14.0f, palette.lampGlowColor, 0, Shader.TileMode.CLAMP));
                            canvas.drawCircle(lx + 1.5f, ly2 + 4.0f, 12.0f, painter.glowPaint);
                            painter.glowPaint.setShader(null);
                            painter.fillPaint.setColor(palette.lampBulbColor);
                            canvas.drawCircle(lx + 1.5f, ly2 + 4.0f, 2.5f, painter.fillPaint);
                            painter.fillPaint.setColor(palette.lampPostColor);
                        }
                    }
                }
            }
        }
        // carScale is a public field and can be assigned without the setter, so the same limits
        // are applied again here.
        float scale = PipaHelpers.coerceInFloat(car, 0.65f, 1.3f);
        float carTop = height * 0.58f;
        // The car's bottom is 4 px below the view, so its lower edge is never visible.
        float carBottom = height + 4.0f;
        // Example: width 1000 at scale 1 gives a 780 px car spanning 110 to 890. At scale 1.3 it
        // is 1014 px, wider than the view.
        float carWidth = width * 0.78f * scale;
        float carHalf = carWidth / 2.0f;
        float carLeft = cx4 - carHalf;
        float carRight = cx4 + carHalf;
        float carHeight = carBottom - carTop;
        int[] carColors;
        // The body gradient takes four theme colours across the car's diagonal, with stops at 0,
        // 0.35, 0.7 and 1.
        switch (theme.ordinal()) {
            case 0:
                carColors = new int[]{-16117736, -14800840, -12957088, -15591392};
                break;
            case 1:
                carColors = new int[]{-15722464, -14141368, -11507592, -15196120};
                break;
            case 2:
                carColors = new int[]{-15068144, -12963800, -9807792, -14673904};
                break;
            default:
                throw new UnknownModeException();
        }
        // The body outline is a rounded trapezoid. Its lower sides meet curves at 55% of the car
        // height, and its flat top spans ±0.18 of the car width.
        painter.fillPaint.setShader(new LinearGradient(carLeft, carTop, carRight, carBottom, carColors, new float[]{0.0f, 0.35f, 0.7f, 1.0f}, Shader.TileMode.CLAMP));
        painter.path.reset();
        painter.path.moveTo(carLeft + (carWidth * 0.08f), carBottom);
        painter.path.lineTo(carLeft + (carWidth * 0.02f), carTop + (carHeight * 0.55f));
        painter.path.quadTo(carLeft + (carWidth * 0.06f), carTop + (carHeight * 0.15f), cx4 - (carWidth * 0.18f), carTop);
        painter.path.lineTo(cx4 + (carWidth * 0.18f), carTop);
        painter.path.quadTo(carRight - (carWidth * 0.06f), carTop + (carHeight * 0.15f), carRight - (carWidth * 0.02f), carTop + (carHeight * 0.55f));
        painter.path.lineTo(carRight - (carWidth * 0.08f), carBottom);
        painter.path.close();
        canvas.drawPath(painter.path, painter.fillPaint);
        painter.fillPaint.setShader(null);
        // A narrower curved panel near the top of the body, between 8% and 28% of the car height.
        painter.fillPaint.setColor(-870701000);
        painter.path.reset();
        painter.path.moveTo(cx4 - (carWidth * 0.16f), carTop + (carHeight * 0.08f));
        painter.path.quadTo(cx4, carTop - (0.06f * carHeight), cx4 + (carWidth * 0.16f), carTop + (carHeight * 0.08f));
        painter.path.lineTo(cx4 + (carWidth * 0.14f), carTop + (carHeight * 0.28f));
        painter.path.quadTo(cx4, carTop + (carHeight * 0.18f), cx4 - (carWidth * 0.14f), carTop + (carHeight * 0.28f));
        painter.path.close();
        canvas.drawPath(painter.path, painter.fillPaint);
        // A horizontal line at 42% of the car height, followed by a rounded bar between 32% and
        // 38%.
        painter.strokePaint.setColor(1442840575);
        painter.strokePaint.setStrokeWidth(2.5f);
        painter.strokePaint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(carLeft + (carWidth * 0.12f), carTop + (carHeight * 0.42f), carRight - (carWidth * 0.12f), carTop + (carHeight * 0.42f), painter.strokePaint);
        painter.fillPaint.setColor(-15722464);
        canvas.drawRoundRect(cx4 - (carWidth * 0.22f), carTop + (carHeight * 0.32f), cx4 + (carWidth * 0.22f), carTop + (carHeight * 0.38f), 3.0f, 3.0f, painter.fillPaint);
        // Lights sit at 48% of the car height, at ±0.24 of the car width from the centre. Each
        // gets a radial glow and two small rounded rectangles.
        float headY = carTop + (carHeight * 0.48f);
        int headColor;
        switch (theme.ordinal()) {
            case 0:
                headColor = -1996546000;
                break;
            case 1:
                headColor = -1996541888;
                break;
            case 2:
                headColor = -1996529600;
                break;
            default:
                throw new UnknownModeException();
        }
        for (float hx : ListUtilsKt.listOf(Float.valueOf(cx4 - (carWidth * 0.24f)), Float.valueOf(cx4 + (carWidth * 0.24f)))) {
            painter.glowPaint.setShader(new RadialGradient(hx, headY, carWidth * 0.08f, headColor, 0, Shader.TileMode.CLAMP));
            canvas.drawCircle(hx, headY, carWidth * 0.07f, painter.glowPaint);
            painter.glowPaint.setShader(null);
            painter.fillPaint.setColor(-53184);
            canvas.drawRoundRect(hx - (carWidth * 0.055f), headY - 6.0f, hx - (carWidth * 0.02f), headY + 6.0f, 2.0f, 2.0f, painter.fillPaint);
            canvas.drawRoundRect(hx + (carWidth * 0.02f), headY - 6.0f, hx + (carWidth * 0.055f), headY + 6.0f, 2.0f, 2.0f, painter.fillPaint);
        }
        painter.fillPaint.setColor(-15064016);
        canvas.drawRoundRect(carLeft + (carWidth * 0.04f), carTop + (carHeight * 0.22f), carLeft + (carWidth * 0.09f), carTop + (carHeight * 0.34f), 2.0f, 2.0f, painter.fillPaint);
        canvas.drawRoundRect(carRight - (carWidth * 0.09f), carTop + (carHeight * 0.22f), carRight - (carWidth * 0.04f), carTop + (carHeight * 0.34f), 2.0f, 2.0f, painter.fillPaint);
        // From 8 km/h a glow strip is drawn near the bottom of the car. Example: 40 km/h gives an
        // alpha of (int)(14+28) = 42. Above about 77 km/h the cap of 55 applies.
        if (roadState.speedKmh >= 8.0f) {
            painter.fillPaint.setColor(roadGlow);
            int speedAlpha = (int) ((Math.min(80.0f, roadState.speedKmh) * 0.35f) + 28);
            painter.fillPaint.setAlpha(Math.min(55, speedAlpha));
            canvas.drawRect(cx4 - (carWidth * 0.2f), carBottom - 8.0f, cx4 + (carWidth * 0.2f), carBottom - 2.0f, painter.fillPaint);
            painter.fillPaint.setAlpha(255);
        }
        // Restores FILL on strokePaint, which the car's line set to STROKE.
        painter.strokePaint.setStyle(Paint.Style.FILL);
        // A full-view radial gradient, transparent inside 35% of its radius and reaching the
        // second colour at 0.85*width, darkens the edges over everything drawn earlier.
        painter.glowPaint.setShader(new RadialGradient(cx4, (height * 0.55f) + 0.0f, width * 0.85f, new int[]{0, 1711276032}, new float[]{0.35f, 1.0f}, Shader.TileMode.CLAMP));
        canvas.drawRect(0.0f, 0.0f, width, height, painter.glowPaint);
        painter.glowPaint.setShader(null);
        // The top overlay fades over 35% of the height but is drawn only to 32%, so it ends
        // slightly before fully transparent.
        painter.skyPaint.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, (height * 0.35f) + 0.0f, 1426063360, 0, Shader.TileMode.CLAMP));
        canvas.drawRect(0.0f, 0.0f, width, (height * 0.32f) + 0.0f, painter.skyPaint);
        // The bottom overlay runs from transparent at 68% of the height to its colour at the
        // bottom edge. The final setShader(null) leaves skyPaint clear for the next frame.
        painter.skyPaint.setShader(new LinearGradient(0.0f, (height * 0.68f) + 0.0f, 0.0f, (height + 0.0f) + 0.0f, 0, 1996488704, Shader.TileMode.CLAMP));
        canvas.drawRect(0.0f, (height * 0.68f) + 0.0f, width, (height + 0.0f) + 0.0f, painter.skyPaint);
        painter.skyPaint.setShader(null);
    }
}
