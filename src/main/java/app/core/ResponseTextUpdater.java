/*
 * Copies the latest value of AppSettings.lastResponse into the hub activity's responseText. Kind 0
 * acts only on non-blank text and also makes the view visible. Any other kind sets any non-null
 * text, blank included, and leaves visibility as it is. Both return UnitObject.INSTANCE.
 */
package app.core;

import android.view.View;
import android.widget.TextView;

import com.veltaria.app.voice.PipaHubActivity;

public final class ResponseTextUpdater implements SpeechCallback {
    public final PipaHubActivity activity;
    public final int kind;

    public ResponseTextUpdater(PipaHubActivity pipaHubActivity, int i) {
        this.kind = i;
        this.activity = pipaHubActivity;
    }

    @Override // app.core.SpeechCallback
    public final Object invoke() {
        UnitObject unitObject = UnitObject.INSTANCE;
        PipaHubActivity pipaHubActivity = this.activity;
        switch (this.kind) {
            case 0: {
                int requestCode = PipaHubActivity.REQUEST_CODE;
                String str = (String) AppSettings.lastResponse.getValue();
                if (str != null && !StringUtils.isBlank(str)) {
                    TextView textView = pipaHubActivity.responseText;
                    // responseText is null until the activity assigns it. If throwUninitialized
                    // returns normally, throw null still ends the call with a
                    // NullPointerException.
                    if (textView == null) {
                        ObdUtils.throwUninitialized("responseText");
                        throw null;
                    }
                    textView.setText(str);
                    View view = pipaHubActivity.responseText;
                    if (view == null) {
                        ObdUtils.throwUninitialized("responseText");
                        throw null;
                    }
                    // 0 is View.VISIBLE.
                    view.setVisibility(0);
                    break;
                }
                break;
            }
            default: {
                int requestCode = PipaHubActivity.REQUEST_CODE;
                String text = (String) AppSettings.lastResponse.getValue();
                if (text != null) {
                    TextView textView = pipaHubActivity.responseText;
                    if (textView == null) {
                        ObdUtils.throwUninitialized("responseText");
                        throw null;
                    }
                    textView.setText(text);
                    break;
                }
                break;
            }
        }
        return unitObject;
    }

    /**
     * Runs invoke only for its side effects and drops the returned unit.
     */
    public final void run() {
        invoke();
    }
}
