/*
 * Shows the stored service records in a list, but only when pro access is active; otherwise it
 * shows a toast and closes. Access comes from the in-memory runtime state when present, else from
 * a cached preference. onCreate wires up the toolbar, the list adapter and the add button.
 * onResume then reloads the records from shared preferences each time the screen returns, so the
 * list and the empty-state text follow whatever is stored.
 */
package com.veltaria.app.service;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltaria.app.R;
import com.veltaria.app.databinding.ActivityServiceLogBinding;

import java.util.List;

import app.core.ActivityHost;
import app.core.AppRuntimeHelper;
import app.core.DeviceStatus;
import kotlin.collections.EmptyList;
import app.core.LogAdapterCallback;
import app.core.LogClickListener;
import app.core.ObdUtilKt;
import app.core.ObdUtils;
import app.core.ObservableHolder;

public final class ServiceLogActivity extends ActivityHost {

    /**
     * Zero, used as the preferences mode, as the default false flag (0 != 0), as a listener mode
     * and as View.VISIBLE.
     */
    public static final int DEFAULT_FLAGS = 0;
    public ActivityServiceLogBinding viewBinding;
    public ObservableHolder adapter;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean accessActive;
        // Without pro unlock, access is always false. With it, the in-memory accessState wins, and
        // the cached "access_active" flag, default false, is read only when that state is null.
        if (!ObdUtilKt.isProUnlocked(this)) {
            accessActive = DEFAULT_FLAGS != 0;
        } else {
            DeviceStatus accessState = AppRuntimeHelper.accessState;
            accessActive = accessState != null ? accessState.accessActive : getSharedPreferences("pro_access_cache", DEFAULT_FLAGS).getBoolean("access_active", DEFAULT_FLAGS != 0);
        }
        if (!accessActive) {
            // Shows a long toast (1), then returns before inflating, so viewBinding and adapter
            // stay null for this instance.
            Toast.makeText(this, R.string.pro_feature_locked, 1).show();
            finish();
            return;
        }
        ActivityServiceLogBinding inflatedBinding = ActivityServiceLogBinding.inflate(getLayoutInflater());
        this.viewBinding = inflatedBinding;
        // Each read of viewBinding is null-checked, and throwUninitialized raises an error naming
        // the missing field; the following throw null is never reached.
        if (inflatedBinding == null) {
            ObdUtils.throwUninitialized("binding");
            throw null;
        }
        setContentView(inflatedBinding.rootView);
        ActivityServiceLogBinding binding = this.viewBinding;
        if (binding == null) {
            ObdUtils.throwUninitialized("binding");
            throw null;
        }
        setSupportActionBar(binding.toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        androidx.appcompat.app.ActionBar actionBar2 = getSupportActionBar();
        if (actionBar2 != null) {
            actionBar2.setTitle(getString(R.string.menu_service_log));
        }
        ActivityServiceLogBinding binding2 = this.viewBinding;
        if (binding2 == null) {
            ObdUtils.throwUninitialized("binding");
            throw null;
        }
        // Listener mode 0 is attached to the toolbar navigation and mode 1 to the add button; the
        // second argument selects the behaviour.
        binding2.toolbar.setNavigationOnClickListener(new LogClickListener(this, DEFAULT_FLAGS));
        // Both adapter callbacks are the same class, told apart by mode 0 and mode 1.
        this.adapter = new ObservableHolder(new LogAdapterCallback(this, DEFAULT_FLAGS), new LogAdapterCallback(this, 1));
        ActivityServiceLogBinding binding3 = this.viewBinding;
        if (binding3 == null) {
            ObdUtils.throwUninitialized("binding");
            throw null;
        }
        binding3.serviceLogRecycler.setLayoutManager(new LinearLayoutManager(this));
        ActivityServiceLogBinding binding4 = this.viewBinding;
        if (binding4 == null) {
            ObdUtils.throwUninitialized("binding");
            throw null;
        }
        RecyclerView recyclerView = binding4.serviceLogRecycler;
        ObservableHolder logAdapter = this.adapter;
        if (logAdapter == null) {
            ObdUtils.throwUninitialized("adapter");
            throw null;
        }
        recyclerView.setAdapter(logAdapter);
        ActivityServiceLogBinding binding5 = this.viewBinding;
        if (binding5 == null) {
            ObdUtils.throwUninitialized("binding");
            throw null;
        }
        binding5.addServiceButton.setOnClickListener(new LogClickListener(this, 1));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloading on every resume shows records added or changed on another screen without
        // restarting this one.
        reloadRecords();
    }

    public final void reloadRecords() {
        List records;
        // The preference read and parse run under the shared records lock, so they do not
        // interleave with other code that holds the same lock.
        synchronized (ObdUtils.recordsLock) {
            Context applicationContext = getApplicationContext();
            String string = applicationContext.getSharedPreferences("service_log_store", DEFAULT_FLAGS).getString("records_json", null);
            if (string != null) {
                records = ObdUtils.parseServiceRecords(string);
            } else {
                // A missing "records_json" key gives an empty list rather than a parse of null.
                records = EmptyList.INSTANCE;
            }
        }
        ObservableHolder logAdapter = this.adapter;
        if (logAdapter == null) {
            ObdUtils.throwUninitialized("adapter");
            throw null;
        }
        ObdUtils.checkParameterNotNull(records, "list");
        // Replaces the whole list and refreshes all rows, with no per-item diff.
        logAdapter.items = records;
        logAdapter.notifyDataSetChanged();
        ActivityServiceLogBinding binding = this.viewBinding;
        if (binding == null) {
            ObdUtils.throwUninitialized("binding");
            throw null;
        }
        // The empty text is visible (0) when there are no records and gone (8) otherwise.
        binding.emptyText.setVisibility(records.isEmpty() ? DEFAULT_FLAGS : 8);
    }
}
