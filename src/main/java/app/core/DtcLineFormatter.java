/*
 * Turns a trouble-code string into the line shown for it in the results dialog.
 */
package app.core;

import com.veltaria.app.DiagnosticsActivity;

import kotlin.jvm.functions.Function1;

/** Formats one trouble code of the results dialog: its kind, the code and its description. */
public final class DtcLineFormatter implements Function1<String, CharSequence> {
    public final int kind;
    public final DiagnosticsActivity activity;

    public DtcLineFormatter(int kind, DiagnosticsActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public CharSequence invoke(String code) {
        // The first record in the current read with the same code wins and is formatted by
        // ObdUtils.describeDtc.
        for (DtcRecord record : AppRegistry.currentDtcs()) {
            if (record.code.equals(code)) {
                return ObdUtils.describeDtc(activity, record);
            }
        }
        // When the code is not in the current read, the line is the code, an em dash and its
        // looked-up description, e.g. "P0301 — " followed by the text.
        return code + " \u2014 " + ObdUtils.lookupDtcDescription(activity, code);
    }
}
