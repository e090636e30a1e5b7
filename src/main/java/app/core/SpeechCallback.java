package app.core;

import kotlin.jvm.functions.Function0;

/**
 * A callback without arguments (kotlin Function0): invoke runs it and returns its result.
 */
public interface SpeechCallback extends Function0 {
}
