/*
 * SeekBar with a themed tick-mark drawable managed by SeekBarHelper. The helper loads the drawable
 * from the view's attributes and draws it, while the overrides keep its drawable state in step
 * with the bar's.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.widget.ThemeUtils;

import com.veltaria.app.R;

public final class TintedSeekBar extends SeekBar {
    public final SeekBarHelper helper;

    public TintedSeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, R.attr.seekBarStyle);
        // The theme check runs before the helper reads attributes, and both use the same
        // seekBarStyle default as the super constructor.
        ThemeUtils.checkAppCompatTheme(this, getContext());
        this.helper = new SeekBarHelper(this);
        this.helper.loadFromAttributes(attributeSet, R.attr.seekBarStyle);
    }

    @Override // android.widget.ProgressBar, android.view.View
    public final void drawableStateChanged() {
        super.drawableStateChanged();
        SeekBarHelper seekBarHelper = this.helper;
        Drawable tickMark = seekBarHelper.tickMark;
        // Only a stateful tick mark needs its state updated; setState returns true when the
        // drawable changed, and only then is it redrawn.
        if (tickMark != null && tickMark.isStateful()) {
            View view = seekBarHelper.view;
            if (tickMark.setState(view.getDrawableState())) {
                view.invalidateDrawable(tickMark);
            }
        }
    }

    @Override // android.view.View
    public final void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        Drawable tickMark = this.helper.tickMark;
        if (tickMark != null) {
            // Skips any running state transition so the tick mark matches the bar at once.
            tickMark.jumpToCurrentState();
        }
    }

    @Override // android.widget.AbsSeekBar, android.widget.ProgressBar, android.view.View
    public final synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Tick marks are drawn after super.onDraw, so they appear on top of what SeekBar has
        // drawn.
        this.helper.drawTickMarks(canvas);
    }
}
