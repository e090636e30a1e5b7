package app.core;

/** The baseline-profile data of one dex file (ProfileInstaller DexProfileData). */
public final class DexProfile {
}
