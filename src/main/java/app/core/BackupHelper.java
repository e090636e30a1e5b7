/*
 * Exports and imports the listed SharedPreferences files as one JSON document. startBackup reads
 * each store and wraps every value as an object with a type tag under "t" and the value under "v".
 * It writes the document into the app cache and hands a content URI to the share chooser. restore
 * reads such a document back, clears each listed store it contains, and rewrites that store's keys
 * according to their tags. Any exception ends either method with a failure toast, and on restore
 * any stores already committed stay written.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.veltaria.app.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Backup and restore of the user's settings as a JSON file (drawer "Backup and reset"). The
 * access cache is never part of it.
 */
public final class BackupHelper {
    /** The preference files a backup holds; restore writes only these. */
    public static final List<String> backupStoreNames = Collections.unmodifiableList(Arrays.asList(
            "obd_user_prefs", "obd_alert_thresholds", "media_bar_prefs", "gauge_theme_prefs", "gauge_slot_prefs",
            "gauge_layout_prefs", "dashboard_presentation", "interactive_theme", "auto_lite_mode",
            "speed_source_prefs", "pipa_prefs", "startup_health_briefing", "reminders", "reminder_alerts",
            "oil_maintenance", "checklist", "live_reading_prefs"));

    /**
     * Only static methods are used, so no instance is made.
     */
    private BackupHelper() {
    }

    /** Writes cache/exports/veltaria_backup.json and offers it through the share sheet. */
    public static void startBackup(Context context) {
        try {
            JSONObject stores = new JSONObject();
            for (String name : backupStoreNames) {
                JSONObject values = new JSONObject();
                // Mode 0 is MODE_PRIVATE. getAll returns every key with its stored type.
                for (Map.Entry<String, ?> entry : context.getSharedPreferences(name, 0).getAll().entrySet()) {
                    Object value = entry.getValue();
                    JSONObject typed = new JSONObject();
                    // String sets have no JSON counterpart, so they become an array tagged "set".
                    if (value instanceof Set) {
                        typed.put("t", "set").put("v", new JSONArray((Set<?>) value));
                    } else {
                        // Other values are tagged by their simple class name, such as Integer,
                        // Boolean or String, which are the names restore's switch matches.
                        typed.put("t", value.getClass().getSimpleName()).put("v", value);
                    }
                    values.put(entry.getKey(), typed);
                }
                stores.put(name, values);
            }
            // The exports folder is created if missing. mkdirs returning false because the folder
            // already exists is harmless.
            File dir = new File(context.getCacheDir(), "exports");
            dir.mkdirs();
            File file = new File(dir, "veltaria_backup.json");
            // try-with-resources closes the stream even if the write fails.
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The version number sits beside the stores, and restore does not read it.
                // toString(2) indents the JSON by two spaces.
                out.write(new JSONObject().put("version", 1).put("stores", stores).toString(2).getBytes(StandardCharsets.UTF_8));
            }
            // The authority is the package name plus ".fileprovider", so it must match a
            // FileProvider declared with that authority.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            // The read grant lets the chosen app open the cache file through the URI.
            Intent send = new Intent(Intent.ACTION_SEND).setType("application/json").putExtra(Intent.EXTRA_STREAM, uri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(send, context.getString(R.string.menu_backup_settings)));
        } catch (Exception e) {
            Toast.makeText(context, R.string.settings_backup_failed, Toast.LENGTH_LONG).show();
        }
    }

    /** Replaces the backed-up settings with the file's; unknown files and keys are ignored. */
    public static void restore(Context context, Uri uri) {
        // try-with-resources closes the input stream on both success and failure.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            StringBuilder text = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            // Lines are rejoined with newlines, so the JSON parses the same as the file.
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                text.append(line).append('\n');
            }
            // A document without "stores" throws here and only the failure toast shows.
            JSONObject stores = new JSONObject(text.toString()).getJSONObject("stores");
            for (String name : backupStoreNames) {
                // A store missing from the file is left exactly as it is.
                JSONObject values = stores.optJSONObject(name);
                if (values == null) {
                    continue;
                }
                // Clearing first means keys absent from the backup disappear. An Editor applies
                // clear before the puts, whatever the order of the calls.
                SharedPreferences.Editor editor = context.getSharedPreferences(name, 0).edit().clear();
                Iterator<String> keys = values.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONObject typed = values.getJSONObject(key);
                    String type = typed.getString("t");
                    switch (type) {
                        case "Boolean":
                            editor.putBoolean(key, typed.getBoolean("v"));
                            break;
                        case "Integer":
                            editor.putInt(key, typed.getInt("v"));
                            break;
                        case "Long":
                            editor.putLong(key, typed.getLong("v"));
                            break;
                        case "Float":
                            // JSON numbers come back as doubles and are narrowed to float.
                            editor.putFloat(key, (float) typed.getDouble("v"));
                            break;
                        case "set":
                            JSONArray array = typed.getJSONArray("v");
                            Set<String> set = new HashSet<>();
                            for (int i = 0; i < array.length(); i++) {
                                set.add(array.getString(i));
                            }
                            editor.putStringSet(key, set);
                            break;
                        // Covers "String" and any other tag, reading the value as a string.
                        default:
                            editor.putString(key, typed.getString("v"));
                            break;
                    }
                }
                // commit writes synchronously, so the recreated activity reads the restored
                // values.
                editor.commit();
            }
            Toast.makeText(context, R.string.settings_restored, Toast.LENGTH_LONG).show();
            // Recreating reloads the screen with the new settings. Any other context gets only the
            // toast.
            if (context instanceof android.app.Activity) {
                ((android.app.Activity) context).recreate();
            }
        } catch (Exception e) {
            Toast.makeText(context, R.string.settings_restore_failed, Toast.LENGTH_LONG).show();
        }
    }
}
