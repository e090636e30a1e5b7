/*
 * Lists the workshops near the device for Pro users. onCreate decides access, sets up the toolbar
 * and an empty list adapter, and then either loads at once when location permission is already
 * held or asks for it first; the permission result leads to the same load. loadNearby shows the
 * progress bar and asks LocationUtils for a fresh fix. With no fix it shows a location message;
 * with one it starts a coroutine in the lifecycle scope that runs WorkshopNearLoader with that
 * fix.
 */
package com.veltaria.app.workshop;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.veltaria.app.R;
import com.veltaria.app.databinding.ActivityWorkshopNearBinding;

import java.util.ArrayList;

import app.core.ActivityClickListener;
import app.core.ActivityHost;
import app.core.DeviceStatus;
import app.core.LocationUtils;
import app.core.ObdUtilKt;
import app.core.ObdUtils;
import app.core.PageListAdapter;
import app.core.ProAccessCache;
import app.core.WorkshopNearLoader;

/**
 * Pro-only list of the workshops shared near the current location (GET nearby through
 * WorkshopNearLoader), each with call and navigate.
 */
public final class WorkshopNearActivity extends ActivityHost {
    public ActivityWorkshopNearBinding binding;
    public final PageListAdapter adapter = new PageListAdapter();
    /** Asks for location; the search runs with whatever was granted (no fix shows a message). */
    public final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), granted -> loadNearby());

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean proUnlocked;
        // Both gates must pass: isProUnlocked comes first, then the access state is checked.
        if (!ObdUtilKt.isProUnlocked(this)) {
            proUnlocked = false;
        } else {
            // Prefer the in-memory access state, fall back to the cached preference.
            DeviceStatus access = ProAccessCache.accessState;
            // Example: with no in-memory state and no cached key, the default false leaves
            // proUnlocked false and the screen closes.
            proUnlocked = access != null ? access.accessActive
                    : getSharedPreferences("pro_access_cache", 0).getBoolean("access_active", false);
        }
        if (!proUnlocked) {
            // 1 is Toast.LENGTH_LONG.
            Toast.makeText(this, R.string.pro_feature_locked, 1).show();
            finish();
            return;
        }
        binding = ActivityWorkshopNearBinding.inflate(getLayoutInflater());
        setContentView(binding.rootView);
        setSupportActionBar(binding.toolbar);
        androidx.appcompat.app.ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setTitle(getString(R.string.drawer_workshop_near));
        }
        binding.toolbar.setNavigationOnClickListener(new ActivityClickListener(14, this));
        // The adapter starts with an empty page list, so the recycler shows no rows when it is
        // attached.
        adapter.pages = new ArrayList();
        binding.workshopsRecycler.setLayoutManager(new LinearLayoutManager(this));
        binding.workshopsRecycler.setAdapter(adapter);
        // With permission already held the load starts at once. Otherwise the launcher's callback
        // calls loadNearby whatever the user granted.
        if (LocationUtils.hasLocationPermission(this)) {
            loadNearby();
        } else {
            // Fine and coarse are both requested, so the user may grant approximate location only.
            permissionLauncher.launch(new String[]{"android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.ACCESS_COARSE_LOCATION"});
        }
    }

    /** Gets a location fix, then loads the workshops around it. */
    public final void loadNearby() {
        // Progress is shown and the empty text hidden before the request, so a repeated load
        // clears an earlier message.
        binding.workshopsProgress.setVisibility(View.VISIBLE);
        binding.workshopsEmptyText.setVisibility(View.GONE);
        LocationUtils.requestFreshLocation(this, value -> {
            Location location = (Location) value;
            // A null fix ends the load here: progress is hidden and the location message appears
            // in the empty text.
            if (location == null) {
                binding.workshopsProgress.setVisibility(View.GONE);
                binding.workshopsEmptyText.setVisibility(View.VISIBLE);
                binding.workshopsEmptyText.setText(R.string.service_location_not_set);
            } else {
                // The loader gets the fix and this activity; null and 3 are passed to
                // startCoroutine as they stand.
                ObdUtilKt.startCoroutine(ObdUtils.getLifecycleScope(this), null,
                        (scope, continuation) -> new WorkshopNearLoader(location, this).load(continuation), 3);
            }
            // The callback returns Unit, as its function type requires.
            return kotlin.Unit.INSTANCE;
        });
    }
}
