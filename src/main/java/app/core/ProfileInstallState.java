package app.core;

import android.content.Context;

import androidx.profileinstaller.ProfileVerifier;

/** Records the outcome of a baseline-profile install for ProfileVerifier. */
public final class ProfileInstallState {
    private ProfileInstallState() {
    }

    /**
     * Writes the verification file for the current profile. The library's public entry point
     * always re-reads the profile state, so forced and unforced calls do the same.
     */
    public static void markInstalled(Context context, boolean forceVerify) {
        ProfileVerifier.writeProfileVerification(context);
    }
}
