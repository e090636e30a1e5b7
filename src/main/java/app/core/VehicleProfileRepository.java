/*
 * Bundles static helpers used across the app: on/off switches for the feature and its voice
 * responses, stored in the "pipa_prefs" file, plus the stored driver name; pro-access and
 * connectivity checks; file, resource and content-URI copy or mapping helpers; and a loader that
 * turns the bundled vehicle_profiles.json into a catalog. Every feature or voice accessor first
 * runs migratePreferences, so old files gain the opt-out flags before any read or write. Profile
 * parsing resolves "extends" chains through resolveProfile, which shares one cache per parse. The
 * instance methods read or set view alpha and visibility, with fallbacks when a platform method or
 * field is missing.
 */
package app.core;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;

import androidx.car.app.SessionInfo;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Result.Failure;
import kotlin.ranges.IntRange;
import kotlin.collections.EmptySet;
import kotlin.collections.EmptyList;

/**
 * The abstract class adds only empty lifecycle callbacks and view helpers to its instances;
 * everything else is static and needs no instance.
 */
public abstract class VehicleProfileRepository implements LifecycleCallbacks {

    /**
     * Volatile so that a catalog published by one thread is fully visible to readers on other
     * threads; nothing in this class assigns it.
     */
    public static volatile VehicleProfilesCatalog cachedProfiles;
    private static final String PREFS_NAME = "pipa_prefs";
    /**
     * One-shot flag that is set elsewhere. startStartupHealthBrief clears it on its first call
     * after the flag is set, so the brief is attempted at most once per setting.
     */
    public static volatile boolean startupBriefPending;
    public static boolean transitionAlphaAvailable = true;
    /**
     * Cached reflective handle to View.mViewFlags. It stays null if the lookup failed, and
     * setTransitionVisibility then does nothing.
     */
    public static Field viewFlagsField;
    /**
     * Marks that the lookup has been tried, so a failed lookup is not retried on every call.
     */
    public static boolean viewFlagsFieldFetched;

    /**
     * Turns the feature on by default unless the user switched it off. Voice responses are turned
     * on only when the feature itself is not user-disabled and voice is not user-disabled.
     */
    public static void enablePipa(final Context context) {
        ObdUtils.checkParameterNotNull(context, "context");
        migratePreferences(context);
        final Context appCtx = context.getApplicationContext();
        final SharedPreferences prefs = appCtx.getSharedPreferences(PREFS_NAME, 0);
        // A user opt-out always wins. If it is set, neither "enabled" nor "voice_responses" is
        // touched.
        if (!prefs.getBoolean("user_disabled_pipa", false)) {
            prefs.edit().putBoolean("enabled", true).apply();
            if (!prefs.getBoolean("user_disabled_voice", false)) {
                prefs.edit().putBoolean("voice_responses", true).apply();
            }
        }
    }

    /**
     * Returns false whenever the user opt-out flag is set, even if "enabled" is true. If both keys
     * are missing, the result is true.
     */
    public static boolean isPipaEnabled(final Context context) {
        ObdUtils.checkParameterNotNull(context, "context");
        migratePreferences(context);
        final Context appCtx = context.getApplicationContext();
        final SharedPreferences prefs = appCtx.getSharedPreferences(PREFS_NAME, 0);
        if (prefs.getBoolean("user_disabled_pipa", false)) {
            return false;
        }
        return prefs.getBoolean("enabled", true);
    }

    public static void setPipaEnabled(final Context context, final boolean enabled) {
        ObdUtils.checkParameterNotNull(context, "context");
        migratePreferences(context);
        final Context appCtx = context.getApplicationContext();
        final SharedPreferences prefs = appCtx.getSharedPreferences(PREFS_NAME, 0);
        // Both keys are written in one editor, so they never disagree. Disabling sets
        // user_disabled_pipa, and enablePipa will not override that later.
        prefs.edit().putBoolean("enabled", enabled).putBoolean("user_disabled_pipa", !enabled).apply();
    }

    public static boolean isPipaUserDisabled(final Context context) {
        ObdUtils.checkParameterNotNull(context, "context");
        migratePreferences(context);
        final Context appCtx = context.getApplicationContext();
        final SharedPreferences prefs = appCtx.getSharedPreferences(PREFS_NAME, 0);
        return prefs.getBoolean("user_disabled_pipa", false);
    }

    /**
     * Voice counts as on only when the feature is on, voice is not user-disabled, and
     * voice_responses is true or absent.
     */
    public static boolean isVoiceEnabled(final Context context) {
        ObdUtils.checkParameterNotNull(context, "context");
        migratePreferences(context);
        // isPipaEnabled runs the migration again. That second pass returns at once because apply
        // updates the in-memory preferences straight away.
        if (!isPipaEnabled(context)) {
            return false;
        }
        final Context appCtx = context.getApplicationContext();
        final SharedPreferences prefs = appCtx.getSharedPreferences(PREFS_NAME, 0);
        if (prefs.getBoolean("user_disabled_voice", false)) {
            return false;
        }
        return prefs.getBoolean("voice_responses", true);
    }

    /**
     * Like setPipaEnabled: turning voice off also records a user opt-out, which keeps enablePipa
     * from switching it back on.
     */
    public static void setVoiceResponsesEnabled(final Context context, final boolean enabled) {
        ObdUtils.checkParameterNotNull(context, "context");
        migratePreferences(context);
        final Context appCtx = context.getApplicationContext();
        final SharedPreferences prefs = appCtx.getSharedPreferences(PREFS_NAME, 0);
        prefs.edit().putBoolean("voice_responses", enabled).putBoolean("user_disabled_voice", !enabled).apply();
    }

    /**
     * Skips migratePreferences because the driver name is not part of the versioned flags. A
     * missing key gives an empty string, and a stored value comes back trimmed.
     */
    public static String getDriverName(final Context context) {
        ObdUtils.checkParameterNotNull(context, "context");
        final Context appCtx = context.getApplicationContext();
        final SharedPreferences prefs = appCtx.getSharedPreferences(PREFS_NAME, 0);
        final String raw = prefs.getString("driver_name", "");
        return raw != null ? StringUtils.trim(raw).toString() : "";
    }

    public static void setDriverName(final Context context, final String name) {
        ObdUtils.checkParameterNotNull(context, "context");
        final Context appCtx = context.getApplicationContext();
        final SharedPreferences prefs = appCtx.getSharedPreferences(PREFS_NAME, 0);
        // The name is trimmed before storage, so getDriverName returns the same text that was
        // saved.
        prefs.edit().putString("driver_name", StringUtils.trim(name).toString()).apply();
    }

    // Upgrades older preference files so that explicit user opt-outs are kept in dedicated flags.
    public static void migratePreferences(final Context context) {
        // Runs once per preference file. After it stores prefs_version 3, later calls return at
        // the version check.
        final Context appCtx = context.getApplicationContext();
        final SharedPreferences prefs = appCtx.getSharedPreferences(PREFS_NAME, 0);
        final int currentVersion = 3;
        final int storedVersion = prefs.getInt("prefs_version", 0);
        if (storedVersion >= currentVersion) {
            return;
        }
        final SharedPreferences.Editor editor = prefs.edit();
        // Only an explicit false on an existing key counts as an opt-out. Example: a version-0
        // file with enabled=false and no voice_responses key gets user_disabled_pipa=true, keeps
        // enabled=false, gains voice_responses=true and is marked version 3.
        if (prefs.contains("enabled") && !prefs.getBoolean("enabled", true)) {
            editor.putBoolean("user_disabled_pipa", true);
        } else {
            // A missing or true value is normalised to true, so later reads never depend on the
            // default argument.
            editor.putBoolean("enabled", true);
        }
        if (prefs.contains("voice_responses") && !prefs.getBoolean("voice_responses", true)) {
            editor.putBoolean("user_disabled_voice", true);
        } else {
            editor.putBoolean("voice_responses", true);
        }
        // The version is written in the same editor as the flag changes, so the flags and the
        // version are committed together.
        editor.putInt("prefs_version", currentVersion).apply();
    }

    /**
     * Starts the startup health brief on a background thread, at most once per setting of
     * startupBriefPending. The flag is cleared before the pro-access and timing checks, so a call
     * that is rejected still uses up the pending brief.
     */
    public static void startStartupHealthBrief(final Context context, final List storedCodes, final boolean systemOnline) {
        ObdUtils.checkParameterNotNull(context, "context");
        if (!startupBriefPending) {
            return;
        }
        startupBriefPending = false;
        final Context appCtx = context.getApplicationContext();
        // The brief needs the application context because it runs on a thread that may outlive the
        // caller's context.
        ObdUtils.checkNotNull(appCtx);
        if (!hasProAccess(appCtx)) {
            return;
        }
        final int errorCount = LogState.errorCount;
        final long startTimeMs = LogState.startTimeMs;
        // The session start time from LogState decides, through shouldShowBriefing, whether a
        // brief is due. If it is not, the method returns without starting a thread.
        if (!EnumSupport.shouldShowBriefing(appCtx, startTimeMs)) {
            return;
        }
        // A named thread runs the task off the caller's thread. The stored codes list is passed as
        // given, so the caller should not change it afterwards.
        new Thread(new StartupHealthTask(appCtx, storedCodes, systemOnline, startTimeMs), "StartupHealthBrief").start();
    }

    /**
     * Requires the local unlock first. After that, the in-memory ProAccessCache state takes
     * priority over the persisted "pro_access_cache" value, which defaults to false.
     */
    public static boolean hasProAccess(final Context context) {
        ObdUtils.checkParameterNotNull(context, "context");
        if (!ObdUtilKt.isProUnlocked(context)) {
            return false;
        }
        final DeviceStatus cached = ProAccessCache.accessState;
        if (cached != null) {
            return cached.accessActive;
        }
        final SharedPreferences prefs = context.getSharedPreferences("pro_access_cache", 0);
        return prefs.getBoolean("access_active", false);
    }

    public static boolean hasUsableInternet(final Context context) {
        ObdUtils.checkParameterNotNull(context, "context");
        // With pro access the method returns true without looking at the network at all.
        if (hasProAccess(context)) {
            return true;
        }
        final ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        if (cm == null) {
            return false;
        }
        final Network network = cm.getActiveNetwork();
        if (network == null) {
            return false;
        }
        final NetworkCapabilities caps = cm.getNetworkCapabilities(network);
        // Capability 12 is NetworkCapabilities.NET_CAPABILITY_INTERNET. A network without it, or
        // one whose capabilities are unknown, counts as unusable.
        if (caps == null || !caps.hasCapability(12)) {
            return false;
        }
        // Validated, or carried over Wi-Fi, cellular or Ethernet.
        return caps.hasCapability(16) || caps.hasTransport(1) || caps.hasTransport(0) || caps.hasTransport(3);
    }

    /**
     * Accepts null and ignores IOException from close, so it can sit in finally blocks without
     * hiding the primary exception.
     */
    public static void closeQuietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (final IOException e) {
            }
        }
    }

    /**
     * Opens the raw resource and closes it in finally even when copying throws. copyToFile itself
     * never closes the input it is given.
     */
    public static boolean copyResourceToFile(final File file, final Resources resources, final int id) {
        InputStream input = null;
        try {
            input = resources.openRawResource(id);
            return copyToFile(file, input);
        } finally {
            closeQuietly(input);
        }
    }

    /**
     * Overwrites the target file, because append is false, and copies in 1024-byte chunks until
     * read returns -1. Returns false on any IOException, including a failure to open the file, and
     * never closes the input stream.
     */
    public static boolean copyToFile(final File file, final InputStream input) {
        // Disk writes are allowed for this thread only while copying. The saved policy is restored
        // in finally on every path.
        final StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskWrites();
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(file, false);
            final byte[] buffer = new byte[1024];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            return true;
        } catch (final IOException e) {
            Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
            return false;
        } finally {
            closeQuietly(output);
            StrictMode.setThreadPolicy(policy);
        }
    }

    /**
     * Reads the SessionInfo from the nested extras bundle under the androidx.car.app key. It
     * throws IllegalArgumentException when the intent carries no extras at all.
     */
    public static SessionInfo getSessionInfo(final Intent intent) {
        final Bundle extras = intent.getExtras();
        if (extras == null) {
            throw new IllegalArgumentException("Expected the SessionInfo to be encoded in the bind intent extras, but the extras were null.");
        }
        final Bundle bundle = extras.getBundle("androidx.car.app.extra.SESSION_INFO_BUNDLE");
        final int displayType = bundle.getInt("display-type");
        final String sessionId = bundle.getString("session-id");
        return new SessionInfo(displayType, sessionId);
    }

    /**
     * Creates a new empty file in the cache directory, or returns null if there is no cache
     * directory or if all 100 candidate names fail.
     */
    public static File getTempFile(final Context context) {
        final File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        // Process and thread ids keep concurrent callers apart. For example, pid 1234 and tid 1240
        // try ".font1234-1240-0" and then "-1" and so on up to "-99".
        final String prefix = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-";
        for (int i = 0; i < 100; i++) {
            final File file = new File(cacheDir, prefix + i);
            try {
                // createNewFile returns false when the name already exists, and the loop then
                // tries the next index. An IOException is skipped the same way.
                if (file.createNewFile()) {
                    return file;
                }
            } catch (final IOException e) {
            }
        }
        return null;
    }

    /**
     * Maps the whole content URI read-only. A missing descriptor or any IOException gives null.
     */
    public static MappedByteBuffer mapReadOnly(final Context context, final Uri uri) {
        final ContentResolver resolver = context.getContentResolver();
        // Closing the descriptor and the stream in try-with-resources does not end the mapping,
        // which stays usable after the channel is closed.
        try (ParcelFileDescriptor descriptor = resolver.openFileDescriptor(uri, "r", null)) {
            if (descriptor == null) {
                return null;
            }
            try (FileInputStream stream = new FileInputStream(descriptor.getFileDescriptor())) {
                final FileChannel channel = stream.getChannel();
                final long size = channel.size();
                return channel.map(FileChannel.MapMode.READ_ONLY, 0L, size);
            }
        } catch (final IOException e) {
            return null;
        }
    }

    public static final void throwOnFailure(final Object result) {
        // Any value that is not a Failure passes through. A failure rethrows its stored
        // exception unwrapped.
        if (result instanceof Failure) {
            throw sneakyThrow(((Failure) result).exception);
        }
    }

    /**
     * Reads the bundled asset as UTF-8 and parses it. Any exception, including the checked
     * IOException and JSONException, is rethrown unchanged through sneakyThrow, so callers see the
     * original exception without a wrapper. The result is not stored in cachedProfiles here.
     */
    public static VehicleProfilesCatalog loadVehicleProfiles(final Context context) {
        try {
            ObdUtils.checkParameterNotNull(context, "context");
            final InputStream input = context.getAssets().open("vehicle/vehicle_profiles.json");
            ObdUtils.checkNotNullExpression(input, "open(...)");
            final String json;
            final InputStreamReader reader = new InputStreamReader(input, kotlin.text.Charsets.UTF_8);
            final BufferedReader buffered = new BufferedReader(reader, 8192);
            // Records the first failure so that closing the reader can attach a close error to it
            // instead of replacing it.
            Throwable closeException = null;
            try {
                json = IndexMessages.readText(buffered);
            } catch (final Throwable throwable) {
                closeException = throwable;
                throw throwable;
            } finally {
                Alerts.closeWithException(buffered, closeException);
            }
            // Parsing happens after the reader is closed, so a JSON error never leaves the asset
            // open.
            return parseVehicleProfiles(json);
        } catch (final Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds the catalog in three passes over the JSON. First the WMI map, then the VIN rules,
     * then each profile after its "extends" chain is resolved. The wmi_map and profiles objects
     * are required, and getJSONObject throws if either is absent; vin_rules is optional.
     */
    public static VehicleProfilesCatalog parseVehicleProfiles(final String json) throws JSONException {
        final JSONObject root = new JSONObject(json);
        final LinkedHashMap<String, String> wmiMap = new LinkedHashMap<String, String>();
        final JSONObject wmiObject = root.getJSONObject("wmi_map");
        final Iterator<String> wmiKeys = wmiObject.keys();
        ObdUtils.checkNotNullExpression(wmiKeys, "keys(...)");
        while (wmiKeys.hasNext()) {
            final String key = wmiKeys.next();
            ObdUtils.checkNotNull(key);
            // Keys are upper-cased with Locale.ROOT so lookups do not depend on the device
            // language. If two keys differ only in case, the one iterated last wins.
            final String upperKey = key.toUpperCase(Locale.ROOT);
            ObdUtils.checkNotNullExpression(upperKey, "toUpperCase(...)");
            wmiMap.put(upperKey, wmiObject.getString(key));
        }
        final JSONArray rulesArray = root.optJSONArray("vin_rules");
        final List emptyList = EmptyList.INSTANCE;
        final List<VinProfileRule> rules;
        if (rulesArray == null) {
            rules = emptyList;
        } else {
            final Iterable<Integer> ruleIndices = MathUtils.range(0, rulesArray.length());
            final ArrayList<VinProfileRule> ruleList = new ArrayList<VinProfileRule>();
            for (final Integer i : ruleIndices) {
                // Entries that are not objects are skipped instead of failing the whole parse.
                final JSONObject ruleObj = rulesArray.optJSONObject((int)i);
                VinProfileRule rule;
                if (ruleObj != null) {
                    final String wmiRaw = ruleObj.optString("wmi");
                    ObdUtils.checkNotNullExpression(wmiRaw, "optString(...)");
                    final String upperWmi = wmiRaw.toUpperCase(Locale.ROOT);
                    ObdUtils.checkNotNullExpression(upperWmi, "toUpperCase(...)");
                    // Only a WMI that is exactly three characters after upper-casing is kept.
                    // Anything else drops the rule.
                    final String wmi = upperWmi.length() == 3 ? upperWmi : null;
                    if (wmi != null) {
                        final String profile = ruleObj.optString("profile");
                        ObdUtils.checkNotNull(profile);
                        final String profileNotBlank = !StringUtils.isBlank((CharSequence)profile) ? profile : null;
                        if (profileNotBlank != null) {
                            // MIN_VALUE and MAX_VALUE are sentinels for "absent" and become a null
                            // bound. Example: {"wmi":"abc","profile":"p1","min_year":2010} gives a
                            // rule for "ABC" from 2010 with no upper year.
                            final int minYear = ruleObj.optInt("min_year", Integer.MIN_VALUE);
                            final Integer minYearValue = minYear != Integer.MIN_VALUE ? Integer.valueOf(minYear) : null;
                            final int maxYear = ruleObj.optInt("max_year", Integer.MAX_VALUE);
                            final Integer maxYearValue = maxYear != Integer.MAX_VALUE ? Integer.valueOf(maxYear) : null;
                            rule = new VinProfileRule(wmi, minYearValue, maxYearValue, profileNotBlank);
                        }
                        else {
                            rule = null;
                        }
                    }
                    else {
                        rule = null;
                    }
                }
                else {
                    rule = null;
                }
                if (rule != null) {
                    ruleList.add(rule);
                }
            }
            rules = ruleList;
        }
        final JSONObject profilesObject = root.getJSONObject("profiles");
        final LinkedHashMap<String, JSONObject> rawProfiles = new LinkedHashMap<String, JSONObject>();
        final Iterator<String> profileKeys = profilesObject.keys();
        ObdUtils.checkNotNullExpression(profileKeys, "keys(...)");
        while (profileKeys.hasNext()) {
            final String key = profileKeys.next();
            rawProfiles.put(key, profilesObject.getJSONObject(key));
        }
        final LinkedHashMap<String, JSONObject> resolved = new LinkedHashMap<String, JSONObject>();
        final LinkedHashMap<String, VehicleProfile> profiles = new LinkedHashMap<String, VehicleProfile>();
        // Each profile gets a fresh visiting set for cycle detection, but all profiles share one
        // resolved map, so a parent used by several children is merged only once.
        for (final String key : rawProfiles.keySet()) {
            final JSONObject obj = resolveProfile(key, rawProfiles, resolved, new LinkedHashSet<String>());
            // id, name_ar and name_en are required. getString throws if any of them is missing
            // after inheritance.
            final String id = obj.getString("id");
            ObdUtils.checkNotNullExpression(id, "getString(...)");
            final String nameAr = obj.getString("name_ar");
            ObdUtils.checkNotNullExpression(nameAr, "getString(...)");
            final String nameEn = obj.getString("name_en");
            ObdUtils.checkNotNullExpression(nameEn, "getString(...)");
            final List<String> notesAr;
            final JSONArray jsonArray = obj.optJSONArray("notes_ar");
            if (jsonArray == null) {
                notesAr = emptyList;
            } else {
                final IntRange indices = MathUtils.range(0, jsonArray.length());
                // The list is presized from the index range. Each element must be a string,
                // otherwise getString throws.
                final ArrayList destination = new ArrayList(ListUtils.collectionSizeOrDefault(indices));
                for (final Integer i : indices) {
                    ((Collection<String>)destination).add(jsonArray.getString((int)i));
                }
                notesAr = (List<String>)destination;
            }
            final List<String> notesEn;
            final JSONArray jsonArray2 = obj.optJSONArray("notes_en");
            if (jsonArray2 == null) {
                notesEn = emptyList;
            } else {
                final IntRange indices2 = MathUtils.range(0, jsonArray2.length());
                final ArrayList destination2 = new ArrayList(ListUtils.collectionSizeOrDefault(indices2));
                for (final Integer i : indices2) {
                    ((Collection<String>)destination2).add(jsonArray2.getString((int)i));
                }
                notesEn = (List<String>)destination2;
            }
            final Set unreliablePids;
            final JSONArray jsonArray3 = obj.optJSONArray("unreliable_pids");
            if (jsonArray3 == null) {
                unreliablePids = EmptySet.INSTANCE;
            } else {
                final IntRange indices3 = MathUtils.range(0, jsonArray3.length());
                final ArrayList destination3 = new ArrayList(ListUtils.collectionSizeOrDefault(indices3));
                for (final Integer i : indices3) {
                    final String raw = jsonArray3.getString((int)i);
                    ObdUtils.checkNotNullExpression(raw, "getString(...)");
                    final String upper = raw.toUpperCase(Locale.ROOT);
                    ObdUtils.checkNotNullExpression(upper, "toUpperCase(...)");
                    ((Collection<String>)destination3).add(upper);
                }
                // Upper-cased, and duplicates collapse once the list is turned into a set.
                unreliablePids = ListUtils.toSet(destination3);
            }
            // Defaults when a key is absent: fuel, battery and speed are assumed available, and
            // gear is not.
            final boolean fuelPidLikely = obj.optBoolean("fuel_pid_likely", true);
            final boolean gearPidLikely = obj.optBoolean("gear_pid_likely", false);
            final boolean batteryPidLikely = obj.optBoolean("battery_pid_likely", true);
            final boolean speedObdLikely = obj.optBoolean("speed_obd_likely", true);
            final List<DiagRequest> mode22ProbesList;
            final JSONArray mode22ProbesArray = obj.optJSONArray("mode22_probes");
            if (mode22ProbesArray == null) {
                mode22ProbesList = emptyList;
            } else {
                final Iterable<Integer> indices4 = MathUtils.range(0, mode22ProbesArray.length());
                final ArrayList<DiagRequest> destination4 = new ArrayList<DiagRequest>();
                for (final Integer i : indices4) {
                    final JSONObject probeObj = mode22ProbesArray.optJSONObject((int)i);
                    DiagRequest probeEntry;
                    if (probeObj != null) {
                        final String did = probeObj.optString("did");
                        ObdUtils.checkNotNull(did);
                        // A probe without a non-blank "did" is skipped.
                        final String didNotBlank = !StringUtils.isBlank((CharSequence)did) ? did : null;
                        if (didNotBlank != null) {
                            // Only the DID is upper-cased, with Locale.US. The labels fall back to
                            // the DID as written, so {"did":"f40d"} gives DID "F40D" with both
                            // labels "f40d".
                            final String upperDid = didNotBlank.toUpperCase(Locale.US);
                            ObdUtils.checkNotNullExpression(upperDid, "toUpperCase(...)");
                            final String labelAr = probeObj.optString("label_ar", didNotBlank);
                            ObdUtils.checkNotNullExpression(labelAr, "optString(...)");
                            final String labelEn = probeObj.optString("label_en", didNotBlank);
                            ObdUtils.checkNotNullExpression(labelEn, "optString(...)");
                            // Defaults when the keys are absent: decoder "percent_byte", request
                            // header "7E0", response header "7E8".
                            final String decoder = probeObj.optString("decoder", "percent_byte");
                            ObdUtils.checkNotNullExpression(decoder, "optString(...)");
                            final String header = probeObj.optString("header", "7E0");
                            ObdUtils.checkNotNullExpression(header, "optString(...)");
                            final String response = probeObj.optString("response", "7E8");
                            ObdUtils.checkNotNullExpression(response, "optString(...)");
                            probeEntry = new DiagRequest(upperDid, labelAr, labelEn, decoder, header, response);
                        }
                        else {
                            probeEntry = null;
                        }
                    }
                    else {
                        probeEntry = null;
                    }
                    if (probeEntry != null) {
                        destination4.add(probeEntry);
                    }
                }
                mode22ProbesList = destination4;
            }
            final JSONObject connectAdaptObject = obj.optJSONObject("connect_adapt");
            final AdaptConfig connectAdapt;
            if (connectAdaptObject == null) {
                // With no connect_adapt object the profile still gets a config: zero delay, no AT
                // ST value, no broadcast wake and empty lists.
                connectAdapt = new AdaptConfig(0L, null, false, emptyList, emptyList);
            }
            else {
                final long discoveryDelayMs = connectAdaptObject.optLong("discovery_delay_ms", 0L);
                final String atStHex = connectAdaptObject.optString("at_st_hex");
                ObdUtils.checkNotNull(atStHex);
                // A blank at_st_hex becomes null, so a missing key and an empty string mean the
                // same.
                final String atStHexValue = !StringUtils.isBlank((CharSequence)atStHex) ? atStHex : null;
                final boolean broadcastWake = connectAdaptObject.optBoolean("broadcast_wake", false);
                final List<String> wakeCommands;
                final JSONArray wakeCommandsArray = connectAdaptObject.optJSONArray("wake_commands");
                if (wakeCommandsArray == null) {
                    wakeCommands = emptyList;
                }
                else {
                    final IntRange indices5 = MathUtils.range(0, wakeCommandsArray.length());
                    final ArrayList destination5 = new ArrayList(ListUtils.collectionSizeOrDefault(indices5));
                    for (final Integer i : indices5) {
                        ((Collection<String>)destination5).add(wakeCommandsArray.getString((int)i));
                    }
                    wakeCommands = (List<String>)destination5;
                }
                final List<String> preferredProtocols;
                final JSONArray preferredProtocolsArray = connectAdaptObject.optJSONArray("preferred_protocols");
                if (preferredProtocolsArray == null) {
                    preferredProtocols = emptyList;
                }
                else {
                    final IntRange indices6 = MathUtils.range(0, preferredProtocolsArray.length());
                    final ArrayList destination6 = new ArrayList(ListUtils.collectionSizeOrDefault(indices6));
                    for (final Integer i : indices6) {
                        final String raw2 = preferredProtocolsArray.getString((int)i);
                        ObdUtils.checkNotNullExpression(raw2, "getString(...)");
                        final String upper2 = raw2.toUpperCase(Locale.ROOT);
                        ObdUtils.checkNotNullExpression(upper2, "toUpperCase(...)");
                        ((Collection<String>)destination6).add(upper2);
                    }
                    preferredProtocols = (List<String>)destination6;
                }
                connectAdapt = new AdaptConfig(discoveryDelayMs, atStHexValue, broadcastWake, wakeCommands, preferredProtocols);
            }
            // The map is keyed by the JSON key, which may differ from the "id" field inside the
            // profile.
            profiles.put(key, new VehicleProfile(id, nameAr, nameEn, notesAr, notesEn, unreliablePids, fuelPidLikely, gearPidLikely, batteryPidLikely, speedObdLikely, mode22ProbesList, connectAdapt));
        }
        // A missing top-level version is treated as 1.
        return new VehicleProfilesCatalog(root.optInt("version", 1), wmiMap, rules, profiles);
    }

    // Resolves a profile by merging it over the profile named in its "extends" key, caching the result.
    public static JSONObject resolveProfile(final String key, final LinkedHashMap<String, JSONObject> rawProfiles, final LinkedHashMap<String, JSONObject> resolved, final LinkedHashSet<String> visiting) throws JSONException {
        // A profile already resolved in this parse is returned from the cache, and the rest of the
        // chain is not walked again.
        final JSONObject cached = resolved.get(key);
        if (cached != null) {
            return cached;
        }
        // visiting holds the chain currently being resolved. Example: if a extends b and b extends
        // a, resolving a adds a, then b, then fails to add a again and throws "extends cycle at
        // a".
        if (!visiting.add(key)) {
            throw new IllegalStateException(("extends cycle at " + key).toString());
        }
        final JSONObject current = rawProfiles.get(key);
        // A child whose "extends" names an absent key fails here with "missing profile <parent>".
        if (current == null) {
            throw new IllegalStateException(("missing profile " + key).toString());
        }
        final String extendsKey = current.optString("extends");
        ObdUtils.checkNotNull(extendsKey);
        // A blank or missing "extends" means a base profile, which is copied as is.
        final String parentKey = !StringUtils.isBlank((CharSequence)extendsKey) ? extendsKey : null;
        final JSONObject resolvedObj;
        if (parentKey != null) {
            final JSONObject parentObj = resolveProfile(parentKey, rawProfiles, resolved, visiting);
            // The parent is copied through its text form, so merging into the copy never changes
            // the cached parent object.
            final JSONObject merged = new JSONObject(parentObj.toString());
            final Iterator<String> keys = current.keys();
            ObdUtils.checkNotNullExpression(keys, "keys(...)");
            while (keys.hasNext()) {
                final String field = keys.next();
                switch (field) {
                    // Note lists are concatenated with the parent's items first, then the child's.
                    case "notes_en":
                    case "notes_ar": {
                        final List<String> mergedItems = new ArrayList<String>();
                        final JSONArray parentItems = parentObj.optJSONArray(field);
                        if (parentItems != null) {
                            for (final int i : MathUtils.range(0, parentItems.length())) {
                                final String item = parentItems.getString(i);
                                ObdUtils.checkNotNullExpression(item, "getString(...)");
                                mergedItems.add(item);
                            }
                        }
                        final JSONArray childItems = current.optJSONArray(field);
                        if (childItems != null) {
                            final Iterable<Integer> indices = MathUtils.range(0, childItems.length());
                            for (final Integer i2 : indices) {
                                final String item = childItems.getString((int)i2);
                                ObdUtils.checkNotNullExpression(item, "getString(...)");
                                mergedItems.add(item);
                            }
                        }
                        merged.put(field, new JSONArray(mergedItems));
                        break;
                    }
                    case "unreliable_pids": {
                        // PIDs are the upper-cased union of parent and child, in first-seen order
                        // with the parent first.
                        final Set<String> unreliable = new LinkedHashSet<String>();
                        final JSONArray parentItems = parentObj.optJSONArray("unreliable_pids");
                        if (parentItems != null) {
                            final Iterable<Integer> indices = MathUtils.range(0, parentItems.length());
                            for (final Integer i2 : indices) {
                                final String raw = parentItems.getString((int)i2);
                                ObdUtils.checkNotNullExpression(raw, "getString(...)");
                                final String upper = raw.toUpperCase(Locale.ROOT);
                                ObdUtils.checkNotNullExpression(upper, "toUpperCase(...)");
                                unreliable.add(upper);
                            }
                        }
                        final JSONArray childItems = current.optJSONArray("unreliable_pids");
                        if (childItems != null) {
                            final Iterable<Integer> indices = MathUtils.range(0, childItems.length());
                            for (final Integer i2 : indices) {
                                final String raw = childItems.getString((int)i2);
                                ObdUtils.checkNotNullExpression(raw, "getString(...)");
                                final String upper = raw.toUpperCase(Locale.ROOT);
                                ObdUtils.checkNotNullExpression(upper, "toUpperCase(...)");
                                unreliable.add(upper);
                            }
                        }
                        merged.put("unreliable_pids", new JSONArray(ListUtils.toList(unreliable)));
                        break;
                    }
                    case "mode22_probes": {
                        // Probe lists are not merged. A child that lists probes replaces the
                        // parent's list completely.
                        if (current.has("mode22_probes")) {
                            merged.put("mode22_probes", current.getJSONArray("mode22_probes"));
                        }
                        break;
                    }
                    case "connect_adapt": {
                        final JSONObject parentConnect = parentObj.optJSONObject("connect_adapt");
                        // connect_adapt is merged key by key over a copy of the parent's object.
                        // The child's scalar keys override, and its wake_commands and
                        // preferred_protocols arrays replace the parent's arrays.
                        final JSONObject mergedConnect = (parentConnect != null) ? parentConnect : new JSONObject();
                        final JSONObject childConnect = current.optJSONObject("connect_adapt");
                        if (childConnect != null) {
                            final JSONObject connect = new JSONObject(mergedConnect.toString());
                            final Iterator<String> childKeys = childConnect.keys();
                            ObdUtils.checkNotNullExpression(childKeys, "keys(...)");
                            while (childKeys.hasNext()) {
                                final String keyName = childKeys.next();
                                if (ObdUtils.equalsNullSafe(keyName, "wake_commands") || ObdUtils.equalsNullSafe(keyName, "preferred_protocols")) {
                                    if (childConnect.has(keyName)) {
                                        connect.put(keyName, childConnect.getJSONArray(keyName));
                                    }
                                }
                                else {
                                    connect.put(keyName, childConnect.get(keyName));
                                }
                            }
                            merged.put("connect_adapt", connect);
                            break;
                        }
                        break;
                    }
                    default:
                        merged.put(field, current.get(field));
                        break;
                    // The "extends" key itself is never copied into the merged object.
                    case "extends":
                        break;
                }
            }
            // A child without its own id ends up with the parent's id.
            if (current.has("id") || !parentObj.has("id")) {
                resolvedObj = merged;
            }
            else {
                merged.put("id", parentObj.getString("id"));
                resolvedObj = merged;
            }
        }
        else {
            resolvedObj = new JSONObject(current.toString());
        }
        // Removing the key after success keeps visiting limited to the active chain, so two
        // siblings that share a parent are not reported as a cycle.
        visiting.remove(key);
        resolved.put(key, resolvedObj);
        return resolvedObj;
    }

    /**
     * Lifecycle callbacks are no-ops.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    /**
     * Uses the platform transition alpha while it exists. The first NoSuchMethodError clears the
     * shared static flag, and every later call on any instance falls back to the plain view alpha.
     */
    public float getTransitionAlpha(final View view) {
        if (transitionAlphaAvailable) {
            try {
                return TransitionAlphaAccessor.getTransitionAlpha(view);
            } catch (final NoSuchMethodError e) {
                transitionAlphaAvailable = false;
            }
        }
        return view.getAlpha();
    }

    /**
     * Same fallback as getTransitionAlpha: once the platform method is missing, the plain alpha is
     * set instead.
     */
    public void setTransitionAlpha(final View view, final float alpha) {
        if (transitionAlphaAvailable) {
            try {
                TransitionAlphaAccessor.setTransitionAlpha(view, alpha);
                return;
            } catch (final NoSuchMethodError e) {
                transitionAlphaAvailable = false;
            }
        }
        view.setAlpha(alpha);
    }

    // Replaces the visibility bits (0xC) of the view's internal mViewFlags.
    public void setTransitionVisibility(final View view, final int visibility) {
        // The field is looked up only once. If the lookup fails, viewFlagsField stays null and
        // every call becomes a no-op.
        if (!viewFlagsFieldFetched) {
            try {
                (viewFlagsField = View.class.getDeclaredField("mViewFlags")).setAccessible(true);
            } catch (final NoSuchFieldException e) {
                Log.i("ViewUtilsApi19", "fetchViewFlagsField: ");
            }
            viewFlagsFieldFetched = true;
        }
        final Field field = viewFlagsField;
        if (field != null) {
            try {
                final int flags = field.getInt(view);
                // The old visibility bits are cleared and the new value is ORed in. Example: flags
                // 0x1C with visibility 8 (GONE) give 0x10 | 8 = 0x18.
                viewFlagsField.setInt(view, visibility | flags & ~0xc);
            } catch (final IllegalAccessException e) {
            }
        }
    }

    /**
     * Lets a checked exception escape from a method that does not declare it. The cast is erased,
     * so the original exception object is thrown as it is.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
