package app.core;

/**
 * How speech can be recognised on this device; SpeechRecognitionController switches on the
 * ordinal: the embedded RecognitionService (falling back to the system activity), only the system
 * recognizer activity, or none.
 */
public enum RecognizerAvailability {
    EMBEDDED_WITH_SYSTEM_FALLBACK,
    SYSTEM_UI_ONLY,
    UNAVAILABLE
}
