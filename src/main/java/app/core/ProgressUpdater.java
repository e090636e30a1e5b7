/*
 * Callback that applies a download percentage to a progress bar and its percent label, using the
 * AppUpdateManager's context to format the label.
 */
package app.core;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltaria.app.R;

public final class ProgressUpdater implements Transformer {
    public final ProgressBar progressBar;
    public final TextView percentText;
    public final AppUpdateManager updateManager;

    public ProgressUpdater(ProgressBar progressBar, TextView percentText, AppUpdateManager updateManager) {
        this.progressBar = progressBar;
        this.percentText = percentText;
        this.updateManager = updateManager;
    }

    @Override
    public final Object transform(Object p1) {
        // The argument must be an Integer or the cast throws; the same value, such as 42, sets the
        // bar to 42 and is formatted into update_downloading_percent.
        int iIntValue = ((Integer) p1).intValue();
        this.progressBar.setProgress(iIntValue);
        String string = this.updateManager.context.getString(R.string.update_downloading_percent, Integer.valueOf(iIntValue));
        this.percentText.setText(string);
        // The result is only UnitObject.INSTANCE; callers get no value back.
        return UnitObject.INSTANCE;
    }
}
