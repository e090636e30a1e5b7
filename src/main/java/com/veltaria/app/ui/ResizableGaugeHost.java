/*
 * Wraps one gauge in a FrameLayout that, in edit mode, the user can drag, resize or delete by
 * touch. In edit mode, dispatchDraw paints a dashed frame, a delete mark in the top-left corner,
 * and corner and side handles over the child. A touch down picks a drag mode from where the finger
 * lands and saves the starting position and size. Each move then rebuilds the
 * FrameLayout.LayoutParams margins and size from that saved start, keeps them within the parent
 * container, and calls the layout-changed callback. Up or cancel ends the drag. Touch editing
 * works only when the parent is a View and the layout params are FrameLayout.LayoutParams.
 * Otherwise, the default handling applies.
 */
package com.veltaria.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veltaria.app.R;

import app.core.UnknownModeException;
import app.core.DragMode;
import app.core.GaugeId;
import app.core.PipaHelpers;
import app.core.SpeechCallback;
import app.core.Transformer;

public final class ResizableGaugeHost extends FrameLayout {
    /**
     * Passed to the delete callback so its owner knows which gauge to remove.
     */
    @NonNull public GaugeId gaugeId = GaugeId.SPEED;
    public boolean editMode;
    /**
     * Callbacks are optional. Each one is skipped while it is null.
     */
    @Nullable public Transformer onDeleteRequested;
    @Nullable public Transformer onBringToFront;
    @Nullable public SpeechCallback onLayoutChanged;
    @NonNull public final Paint dashPaint;
    @NonNull public final Paint labelPaint;
    @NonNull public final Paint handlePaint;

    /**
     * Set on each down touch outside the delete zone, and set to NONE on up or cancel. While it is
     * NONE, move events change nothing.
     */
    public DragMode dragMode = DragMode.NONE;
    /**
     * Screen (raw) coordinates are used because the view itself moves during a drag, which would
     * shift view-local coordinates under the finger.
     */
    public float dragStartRawX;
    public float dragStartRawY;
    /**
     * This snapshot is taken once per gesture. Every move computes its result from the snapshot
     * plus the total delta, not from the previous move, so truncation errors do not add up.
     */
    public int dragStartLeft;
    public int dragStartTop;
    public int dragStartWidth;
    public int dragStartHeight;

    public ResizableGaugeHost(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(2f);
        dashPaint.setPathEffect(new android.graphics.DashPathEffect(new float[] { 12f, 8f }, 0f));
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        setClipChildren(true);
        setClipToPadding(true);
    }

    public void setGaugeId(@NonNull GaugeId v) { gaugeId = v; }
    /**
     * Invalidates so that dispatchDraw adds or removes the edit overlay on the next frame.
     */
    public void setEditMode(boolean v) { editMode = v; setClickable(v); invalidate(); }
    public void setOnDeleteRequested(@Nullable Transformer v) { onDeleteRequested = v; }
    public void setOnBringToFront(@Nullable Transformer v) { onBringToFront = v; }
    public void setOnLayoutChanged(@Nullable SpeechCallback v) { onLayoutChanged = v; }
    public boolean getEditMode() { return editMode; }
    @NonNull public GaugeId getGaugeId() { return gaugeId; }
    @Nullable public Transformer getOnBringToFront() { return onBringToFront; }
    @Nullable public Transformer getOnDeleteRequested() { return onDeleteRequested; }
    @Nullable public SpeechCallback getOnLayoutChanged() { return onLayoutChanged; }

    /**
     * The handle zone is 40 dp. For example, at density 2.0 it is 80 px.
     */
    private float getHandlePx() {
        return 40 * getResources().getDisplayMetrics().density;
    }

    /**
     * The minimum is the larger of a container fraction and 64 dp. For example, a 1000 px wide
     * container at density 3 gives max(120, 192) = 192 px.
     */
    public int minSizePx(int containerPx, boolean horizontal) {
        float minFraction = horizontal ? 0.12f : 0.14f;
        int gauge = (int) (containerPx * minFraction);
        int touch = (int) (64 * getResources().getDisplayMetrics().density);
        return Math.max(gauge, touch);
    }

    @Override
    public void dispatchDraw(@NonNull Canvas canvas) {
        // The overlay is drawn after the children so it sits on top of the gauge.
        super.dispatchDraw(canvas);
        if (!editMode) return;
        dashPaint.setColor(getContext().getColor(R.color.gauge_accent));
        // Inset by 4 px so the 2 px dashed stroke is not clipped at the view edge.
        canvas.drawRect(4f, 4f, getWidth() - 4f, getHeight() - 4f, dashPaint);
        float h = getHandlePx();
        labelPaint.setTextSize(h * 0.5f);
        labelPaint.setColor(getContext().getColor(R.color.gauge_critical));
        // The mark sits inside the top-left h x h square, which is the same square onTouchEvent
        // treats as the delete zone.
        canvas.drawText("\u2715", h * 0.5f, h * 0.62f, labelPaint);
        handlePaint.setColor(getContext().getColor(R.color.secondary));
        float sz = h * 0.55f;
        // The drawn handles are squares of 0.55 h, smaller than the touch zones onTouchEvent
        // tests.
        canvas.drawRect(getWidth() - sz, getHeight() - sz, getWidth(), getHeight(), handlePaint);
        // Side handles (width + height)
        canvas.drawRect(getWidth() - sz, (getHeight() - sz) / 2f - sz / 2f,
                getWidth(), (getHeight() - sz) / 2f + sz / 2f, handlePaint);
        canvas.drawRect((getWidth() - sz) / 2f - sz / 2f, getHeight() - sz,
                (getWidth() - sz) / 2f + sz / 2f, getHeight(), handlePaint);
        labelPaint.setColor(getContext().getColor(R.color.on_primary));
        labelPaint.setTextSize(h * 0.35f);
        // The glyphs sit just inside the corner, right-side and bottom handles.
        canvas.drawText("\u2921", getWidth() - sz * 0.45f, getHeight() - sz * 0.12f, labelPaint);
        canvas.drawText("\u2194", getWidth() - sz * 0.45f, getHeight() / 2f + sz * 0.12f, labelPaint);
        canvas.drawText("\u2195", getWidth() / 2f, getHeight() - sz * 0.12f, labelPaint);
    }

    /** In edit mode a new touch is the host's (move, resize, delete): the gauge inside, which is clickable, gets none of it. */
    @Override
    public boolean onInterceptTouchEvent(@NonNull MotionEvent event) {
        // && binds tighter than ||, so in edit mode every down touch is intercepted. Otherwise the
        // decision falls to FrameLayout.
        return editMode && event.getActionMasked() == MotionEvent.ACTION_DOWN || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Falls back to default handling when not in edit mode, when the layout params are not
        // FrameLayout.LayoutParams, or when the parent is not a View.
        if (!editMode) return super.onTouchEvent(event);
        ViewGroup.LayoutParams rawLp = getLayoutParams();
        FrameLayout.LayoutParams lp = (rawLp instanceof FrameLayout.LayoutParams) ? (FrameLayout.LayoutParams) rawLp : null;
        if (lp == null) return super.onTouchEvent(event);
        ViewParent parent = getParent();
        View container = (parent instanceof View) ? (View) parent : null;
        if (container == null) return super.onTouchEvent(event);
        int containerW = container.getWidth();
        int containerH = container.getHeight();
        int minW = minSizePx(containerW, true);
        int minH = minSizePx(containerH, false);
        // For example, a 1000x600 container gives maximum sizes of 580 and 468 px, and minimums of
        // at least 120 and 84 px.
        int maxW = (int) (containerW * 0.58f);
        int maxH = (int) (containerH * 0.78f);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Ask the owner to raise this gauge above its siblings
                if (onBringToFront != null) onBringToFront.transform(this);
                ViewParent p0 = getParent();
                // Keeps ancestors from taking over the gesture while the gauge is dragged.
                if (p0 != null) p0.requestDisallowInterceptTouchEvent(true);
                float h = getHandlePx();
                // This returns before dragMode is assigned, so dragMode keeps its value from the
                // last up or cancel (NONE), and the moves that follow change nothing.
                if (event.getX() <= h && event.getY() <= h) {
                    if (onDeleteRequested != null) onDeleteRequested.transform(gaugeId);
                    return true;
                }
                boolean nearRight = event.getX() >= getWidth() - h;
                boolean nearBottom = event.getY() >= getHeight() - h;
                float sideW = 0.6f * h;
                // Side zones are 0.6 h deep and leave out the top and bottom h bands. For example,
                // with h=80 and a 400x300 view, a touch at (390,150) gives WIDTH, (390,250) gives
                // CORNER and (200,100) gives MOVE.
                boolean sideRight = event.getX() >= getWidth() - sideW && event.getY() > h && event.getY() < getHeight() - h;
                boolean sideBottom = event.getY() >= getHeight() - sideW && event.getX() > h && event.getX() < getWidth() - h;

                dragMode = DragMode.MOVE;
                if (nearRight && nearBottom) dragMode = DragMode.CORNER;
                else if (sideRight) dragMode = DragMode.WIDTH;
                else if (sideBottom) dragMode = DragMode.HEIGHT;

                dragStartRawX = event.getRawX();
                dragStartRawY = event.getRawY();
                // getLeft()/getTop() are already within the container, the margins' frame.
                dragStartLeft = getLeft();
                dragStartTop = getTop();
                dragStartWidth = getWidth();
                dragStartHeight = getHeight();
                return true;
            case MotionEvent.ACTION_MOVE: {
                if (dragMode == DragMode.NONE) return true;
                // The deltas are truncated to whole pixels before they are applied.
                int dx = (int) (event.getRawX() - dragStartRawX);
                int dy = (int) (event.getRawY() - dragStartRawY);
                switch (dragMode) {
                    case NONE, MOVE -> {
                        lp.width = dragStartWidth;
                        lp.height = dragStartHeight;
                        // Moving keeps the size and gives the margins the range 0 to container
                        // minus size. Math.max(0, …) keeps that upper bound from going negative
                        // when the gauge is larger than the container.
                        lp.leftMargin = PipaHelpers.coerceInInt(dragStartLeft + dx, 0, Math.max(0, containerW - lp.width));
                        lp.topMargin = PipaHelpers.coerceInInt(dragStartTop + dy, 0, Math.max(0, containerH - lp.height));
                    }
                    case CORNER -> {
                        // The new size is given the range min to max, and the margins are bounded
                        // again against the new size so the corner stays inside the container.
                        lp.width = PipaHelpers.coerceInInt(dragStartWidth + dx, minW, maxW);
                        lp.height = PipaHelpers.coerceInInt(dragStartHeight + dy, minH, maxH);
                        lp.leftMargin = PipaHelpers.coerceInInt(dragStartLeft, 0, Math.max(0, containerW - lp.width));
                        lp.topMargin = PipaHelpers.coerceInInt(dragStartTop, 0, Math.max(0, containerH - lp.height));
                    }
                    case WIDTH -> {
                        lp.width = PipaHelpers.coerceInInt(dragStartWidth + dx, minW, maxW);
                        lp.height = dragStartHeight;
                        lp.leftMargin = PipaHelpers.coerceInInt(dragStartLeft, 0, Math.max(0, containerW - lp.width));
                        lp.topMargin = PipaHelpers.coerceInInt(dragStartTop, 0, Math.max(0, containerH - lp.height));
                    }
                    case HEIGHT -> {
                        lp.width = dragStartWidth;
                        lp.height = PipaHelpers.coerceInInt(dragStartHeight + dy, minH, maxH);
                        lp.leftMargin = PipaHelpers.coerceInInt(dragStartLeft, 0, Math.max(0, containerW - lp.width));
                        lp.topMargin = PipaHelpers.coerceInInt(dragStartTop, 0, Math.max(0, containerH - lp.height));
                    }
                    // Any DragMode constant not handled above ends in UnknownModeException.
                    default -> throw new UnknownModeException();
                }
                // TOP|LEFT gravity makes the margins measure from the container's top-left corner,
                // the same frame as the getLeft()/getTop() snapshot.
                lp.gravity = Gravity.TOP | Gravity.LEFT;
                setLayoutParams(lp);
                // Fired after every applied move, so the owner can react to each change in
                // position or size.
                if (onLayoutChanged != null) onLayoutChanged.invoke();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Returning true consumes the whole gesture. Clearing dragMode means a stray MOVE
                // without a new DOWN is ignored.
                dragMode = DragMode.NONE;
                ViewParent p1 = getParent();
                // Lets ancestors intercept touches again once the gesture ends.
                if (p1 != null) p1.requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                // Other actions, such as extra pointers, go to the default handling.
                return super.onTouchEvent(event);
        }
    }
}
