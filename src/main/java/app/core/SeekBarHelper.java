/*
 * Reads the seek bar's thumb and tick mark from its style attributes, then draws the stored tick
 * mark once per step when drawTickMarks is called. tickMark starts null, so no ticks are drawn
 * until loadFromAttributes has found one.
 */
package app.core;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.veltaria.app.R;

/** AppCompat's AppCompatSeekBarHelper: the seek bar's themed thumb and its tick marks. */
public class SeekBarHelper {
    public final SeekBar view;
    public Drawable tickMark;

    public SeekBarHelper(SeekBar view) {
        this.view = view;
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.AppCompatSeekBar, defStyleAttr, 0);
        try {
            Drawable thumb = a.getDrawable(R.styleable.AppCompatSeekBar_android_thumb);
            if (thumb != null) {
                view.setThumb(thumb);
            }
            Drawable mark = a.getDrawable(R.styleable.AppCompatSeekBar_tickMark);
            if (mark != null) {
                // The callback lets the drawable ask the seek bar to redraw. Matching layout
                // direction and drawable state makes it look like the rest of the view.
                mark.setCallback(view);
                mark.setLayoutDirection(view.getLayoutDirection());
                if (mark.isStateful()) {
                    mark.setState(view.getDrawableState());
                }
                if (a.hasValue(R.styleable.AppCompatSeekBar_tickMarkTint)) {
                    // mutate gives this drawable its own state, so the tint does not reach other
                    // drawables loaded from the same resource.
                    mark = mark.mutate();
                    mark.setTintList(a.getColorStateList(R.styleable.AppCompatSeekBar_tickMarkTint));
                }
            }
            // Stored even when null, which turns tick drawing off.
            this.tickMark = mark;
        } finally {
            a.recycle();
        }
        view.invalidate();
    }

    /** Draws one tick mark per step, evenly spaced along the track. */
    public void drawTickMarks(Canvas canvas) {
        Drawable mark = this.tickMark;
        // count is the number of steps; marks go at count + 1 positions, e.g. min 0 and max 4 draw
        // 5 marks, and a range of 1 or less draws none.
        int count = view.getMax() - view.getMin();
        if (mark == null || count <= 1) {
            return;
        }
        int w = mark.getIntrinsicWidth();
        int h = mark.getIntrinsicHeight();
        // A negative intrinsic size falls back to a half-size of 1, giving a 2-pixel mark.
        int halfW = w >= 0 ? w / 2 : 1;
        int halfH = h >= 0 ? h / 2 : 1;
        mark.setBounds(-halfW, -halfH, halfW, halfH);
        // For example, width 400, padding 20 on each side and count 4 give spacing 90, with marks
        // at x 20, 110, 200, 290 and 380.
        float spacing = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / (float) count;
        // Restoring to this save count undoes the translations, so later drawing on the canvas is
        // not shifted.
        int saveCount = canvas.save();
        canvas.translate(view.getPaddingLeft(), view.getHeight() / 2f);
        for (int i = 0; i <= count; i++) {
            mark.draw(canvas);
            canvas.translate(spacing, 0);
        }
        canvas.restoreToCount(saveCount);
    }
}
