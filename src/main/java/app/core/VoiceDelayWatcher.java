/*
 * Text watcher that saves the edited reminder voice delay to the reminder_alerts preferences
 * whenever the text parses as an integer.
 */
package app.core;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.veltaria.app.RemindersActivity;

/** يحفظ تأخير الرسالة الصوتية تلقائيًا بعد تعديل الحقل. */
public final class VoiceDelayWatcher implements TextWatcher {

    public final RemindersActivity activity;

    public VoiceDelayWatcher(RemindersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // no-op
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // no-op
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s == null) {
            return;
        }
        String text = s.toString();
        if (text == null) {
            return;
        }
        // Text that does not parse leaves the stored value as it was.
        Integer value = StringUtils.toIntOrNull(text);
        if (value == null) {
            return;
        }
        Context context = this.activity;
        // The value is clamped to 1–120 before saving, so 0 is stored as 1 and 500 as 120; apply
        // writes in the background.
        context.getApplicationContext().getSharedPreferences("reminder_alerts", Context.MODE_PRIVATE).edit()
                .putInt("voice_delay_min", Checks.clamp(value, 1, 120)).apply();
    }
}
