package app.core;

/**
 * What a Pipa voice command asks for. PipaHelpers.buildVoiceAnswer and EnumSupport.handleIntent
 * switch on the ordinals, so the order of the constants is fixed.
 */
public enum CommandIntent {
    SPEED,
    COOLANT,
    RPM,
    BATTERY,
    FUEL,
    GEAR,
    DTC_LIST,
    DTC_EXPLAIN,
    TRIP_DURATION,
    TRIP_DISTANCE,
    TRIP_MAX_SPEED,
    SUMMARY,
    CONNECTION,
    MEDIA_PLAY_PAUSE,
    MEDIA_NEXT,
    MEDIA_PREVIOUS,
    VOLUME_UP,
    VOLUME_DOWN,
    MEDIA_MUTE,
    OPEN_MAPS,
    OPEN_MUSIC,
    OIL_ENGINE,
    OIL_TRANS,
    DOC_DRIVING_LICENSE,
    DOC_VEHICLE_LICENSE,
    NEAREST_WORKSHOP,
    HELP,
    WAKE_ONLY,
    NEED_WAKE,
    UNKNOWN
}
