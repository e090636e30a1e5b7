/*
 * Wraps a compiled java.util.regex Pattern. The constructor throws PatternSyntaxException for an
 * invalid expression, and findIn returns the first match wrapped in a NotificationTextStyle.
 */
package app.core;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RegexPattern implements Serializable {
    public final Pattern pattern;

    public RegexPattern(String pattern) {
        Pattern compile = Pattern.compile(pattern);
        this.pattern = compile;
    }

    public static NotificationTextStyle findIn(RegexPattern regexPattern, String input) {
        Matcher matcher = regexPattern.pattern.matcher(input);
        // find(0) resets the matcher and scans from the start of the input; with no match
        // anywhere, the result is null rather than an empty wrapper.
        if (matcher.find(0)) {
            return new NotificationTextStyle(matcher, input);
        }
        return null;
    }

    @Override
    public final String toString() {
        return this.pattern.toString();
    }
}
