package app.core;

import android.content.res.AssetManager;
import android.os.Build;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

/**
 * One baseline-profile write for this device (ProfileInstaller DeviceProfileWriter): the profile
 * version the device reads, the profiles read and transcoded, and where they go.
 */
public final class ProfileInstallRequest {
    public final AssetManager assetManager;
    public final Executor executor;
    public final MessageSink sink;
    public final String sourceInfo;
    public final File outputFile;
    /** Profile version this device's ART reads, or null when it reads none the writer knows. */
    public final byte[] profileBytes;
    public DexProfile[] compiledProfile;
    public byte[] compiledBytes;
    public boolean supportsAot = false;

    public ProfileInstallRequest(AssetManager assetManager, Executor executor, MessageSink sink, String apkName, File outputFile) {
        this.assetManager = assetManager;
        this.executor = executor;
        this.sink = sink;
        this.sourceInfo = apkName;
        this.outputFile = outputFile;
        this.profileBytes = desiredVersion(Build.VERSION.SDK_INT);
    }

    /** ART profile versions: 001 on N, 005 on O, 009 on O MR1, 010 on P to R, 015 on S to U. */
    static byte[] desiredVersion(int sdk) {
        if (sdk >= 24 && sdk <= 25) {
            return new byte[]{'0', '0', '1', 0};
        } else if (sdk == 26) {
            return new byte[]{'0', '0', '5', 0};
        } else if (sdk == 27) {
            return new byte[]{'0', '0', '9', 0};
        } else if (sdk >= 28 && sdk <= 30) {
            return new byte[]{'0', '1', '0', 0};
        } else if (sdk >= 31 && sdk <= 34) {
            return new byte[]{'0', '1', '5', 0};
        }
        return null;
    }

    /** Reports a result code to the sink on the executor. */
    public void reportResult(final int code, final Serializable data) {
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                sink.onEvent(code, data);
            }
        });
    }

    /**
     * Opens an uncompressed asset. A compressed one cannot be opened this way: the sink is told
     * (onReset) and null is returned.
     */
    public FileInputStream openAsset(AssetManager assets, String path) throws IOException {
        try {
            return assets.openFd(path).createInputStream();
        } catch (FileNotFoundException e) {
            String message = e.getMessage();
            if (message != null && message.contains("compressed")) {
                this.sink.onReset();
                return null;
            }
            throw e;
        }
    }
}
