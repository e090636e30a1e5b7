package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * View lookups for the view bindings, and two small text helpers.
 */
public final class ViewFinder {
    private ViewFinder() {
    }

    /** The first view with this id among rootView's children (rootView itself is not checked). */
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            T view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    public static <T extends View> T find(View rootView, int id) {
        return findChildViewById(rootView, id);
    }

    public static <T extends View> T findView(View rootView, int id) {
        return findChildViewById(rootView, id);
    }

    public static String outOfBoundsMessage(int index, int size, String name) {
        return name + " (" + index + ") must be less than size (" + size + ")";
    }

    /**
     * Pipa's spoken reply to a recognised phrase, built as the hub's quick chips do
     * (ActionClickHandler): a named trouble code asks for its explanation, anything else is
     * classified; the command's action runs, then the answer is built from the live reading.
     */
    public static String buildReply(Context context, String recognizedText) {
        String normalized = VoiceCommandMatcher.normalize(recognizedText);
        DtcResult parsed;
        if (StringUtils.isBlank(normalized)) {
            parsed = new DtcResult(CommandIntent.UNKNOWN);
        } else {
            java.util.regex.Matcher matcher = VoiceCommandMatcher.DTC_CODE_PATTERN.matcher(normalized);
            parsed = matcher.find()
                    ? new DtcResult(CommandIntent.DTC_EXPLAIN, matcher.group(1).toUpperCase(java.util.Locale.US))
                    : new DtcResult(VoiceCommandMatcher.parseIntent(normalized));
        }
        EnumSupport.handleIntent(context, parsed.command);
        return PipaHelpers.buildVoiceAnswer(context, parsed);
    }
}
