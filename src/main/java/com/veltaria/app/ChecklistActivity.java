/*
 * Checks Pro access first and closes with a toast without it. Otherwise it builds one checkbox row
 * per checklist_items string, loads each tick from the checklist prefs, writes each change back at
 * once, and refreshes the progress line and bar. Reset clears the whole prefs file and unticks all
 * rows. Progress comes from ObdUtilKt.getChecklistProgress, not from the rows, so it reflects the
 * stored prefs.
 */
package com.veltaria.app;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.veltaria.app.databinding.ActivityChecklistBinding;
import com.veltaria.app.databinding.ItemChecklistRowBinding;

import java.util.ArrayList;
import java.util.List;

import app.core.ActivityClickListener;
import app.core.ActivityHost;
import app.core.DeviceStatus;
import app.core.ObdUtilKt;
import app.core.ProAccessCache;
import app.core.ValuePair;

/**
 * Pro-only pre-trip checklist: one tick box per checklist_items entry, saved in the "checklist"
 * prefs as item_INDEX (cleared again at each trip start).
 */
public final class ChecklistActivity extends ActivityHost {
    /**
     * Set only after the Pro check passes; updateProgress relies on it.
     */
    public ActivityChecklistBinding viewBinding;
    /**
     * Row bindings in checklist_items order, kept so reset can untick them.
     */
    public final List<ItemChecklistRowBinding> rows = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean proUnlocked;
        // Pro must be unlocked and the access state must also be active; if either is false, the
        // screen closes.
        if (!ObdUtilKt.isProUnlocked(this)) {
            proUnlocked = false;
        } else {
            // Prefer the in-memory access state, fall back to the cached preference.
            DeviceStatus access = ProAccessCache.accessState;
            proUnlocked = access != null ? access.accessActive
                    : getSharedPreferences("pro_access_cache", 0).getBoolean("access_active", false);
        }
        if (!proUnlocked) {
            Toast.makeText(this, R.string.pro_feature_locked, 1).show();
            finish();
            // Returning here keeps the layout from being built for a finished screen.
            return;
        }
        viewBinding = ActivityChecklistBinding.inflate(getLayoutInflater());
        setContentView(viewBinding.rootLayout);
        setSupportActionBar(viewBinding.toolbar);
        androidx.appcompat.app.ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setTitle(getString(R.string.checklist_title));
        }
        viewBinding.toolbar.setNavigationOnClickListener(new ActivityClickListener(13, this));

        SharedPreferences prefs = getApplicationContext().getSharedPreferences("checklist", 0);
        String[] items = getResources().getStringArray(R.array.checklist_items);
        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < items.length; i++) {
            // The key is the array index, so reordering checklist_items pairs saved ticks with
            // different items.
            String key = "item_" + i;
            ItemChecklistRowBinding row = ItemChecklistRowBinding.inflate(
                    inflater, viewBinding.containerItems, true);
            row.checkItem.setText(items[i]);
            row.checkItem.setChecked(prefs.getBoolean(key, false));
            // Set after the saved state so loading it writes nothing.
            row.checkItem.setOnCheckedChangeListener((button, checked) -> {
                prefs.edit().putBoolean(key, checked).apply();
                updateProgress();
            });
            rows.add(row);
        }
        viewBinding.resetButton.setOnClickListener(v -> {
            // clear removes every key in the checklist file, not only the item_ keys of the
            // current rows.
            prefs.edit().clear().apply();
            for (ItemChecklistRowBinding row : rows) {
                // Each setChecked(false) on a ticked box also fires its listener, which writes
                // false and refreshes progress again.
                row.checkItem.setChecked(false);
            }
            updateProgress();
        });
        updateProgress();
    }

    /** Shows "done of total" and the share done, as on the overview card. */
    public final void updateProgress() {
        ValuePair progress = ObdUtilKt.getChecklistProgress(this);
        int done = ((Number) progress.first).intValue();
        int total = ((Number) progress.second).intValue();
        viewBinding.textProgress.setText(getString(R.string.home_checklist_progress, done, total));
        // Integer percent, rounded down: 2 of 3 gives 66, and zero items gives 0 instead of
        // dividing by zero.
        viewBinding.progressChecklist.setProgress(total > 0 ? done * 100 / total : 0);
    }
}
