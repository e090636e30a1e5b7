/*
 * Opens with every control set from its stored value while updatingUi is true. It then attaches
 * one DisplaySettingsListener per radio group, with codes 0 to 5, and a spinner listener that
 * saves only a gauge theme different from the stored one. The road rows depend on the Pro state
 * and on whether the road is shown, and updateVisibilityRows recomputes them. Back goes through
 * BackPressCallback, and the toolbar navigation reaches it through the dispatcher.
 */
package com.veltaria.app;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.veltaria.app.databinding.ActivityDisplaySettingsBinding;

import app.core.AccessService;
import app.core.ActivityHost;
import app.core.ActivitySupplier;
import app.core.AppSettings;
import app.core.BackPressCallback;
import app.core.DensityProvider;
import app.core.DisplaySettingsListener;
import app.core.GaugeTheme;
import app.core.ObdUtilKt;
import app.core.RoadTheme;
import app.core.ViewMode;

/**
 * Display settings (presentation, lighting, performance, gauge theme, road background). Each
 * change is stored at once by DisplaySettingsListener; pending makes the dashboard re-apply its
 * look when this screen closes (RESULT_OK). The road rows store nothing without Pro.
 */
public final class DisplaySettingsActivity extends ActivityHost {
    public static final int NONE = 0;

    public ActivityDisplaySettingsBinding binding;
    /** True while a setting changed since the screen opened. */
    public boolean pending;
    /** True while the screen sets its own controls, so the listeners store nothing. */
    public boolean updatingUi;
    /**
     * isPro casts this value to Boolean, so it must supply a non-null Boolean.
     */
    public final DensityProvider proState = new DensityProvider(new ActivitySupplier(this, 0));

    public boolean isPro() {
        return (Boolean) proState.getValue();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityDisplaySettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.rootView);
        // Toolbar up goes through the back dispatcher, so it takes the same path as the back
        // callback registered at the end of onCreate.
        binding.toolbar.setNavigationOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());

        // The radio groups get their listeners only after this block, so these check calls store
        // nothing.
        updatingUi = true;
        binding.groupPresentation.check(AppSettings.isCockpitMode(this)
                ? binding.radioPresentationCockpit.getId() : binding.radioPresentationClassic.getId());
        String lighting = getSharedPreferences("dashboard_presentation", 0).getString("cockpit_theme", "auto");
        // Any lighting value other than day or night, including the auto default, selects Auto.
        binding.groupLighting.check("day".equals(lighting) ? binding.radioLightingDay.getId()
                : "night".equals(lighting) ? binding.radioLightingNight.getId() : binding.radioLightingAuto.getId());
        String lite = getApplicationContext().getSharedPreferences("auto_lite_mode", 0).getString("mode", "auto");
        // Lite mode "on" selects Lite and "off" selects Off; anything else is Auto.
        binding.groupPerformance.check("on".equals(lite) ? binding.radioPerfLite.getId()
                : "off".equals(lite) ? binding.radioPerfOff.getId() : binding.radioPerfAuto.getId());
        binding.groupRoad.check(isRoadShown() ? binding.radioRoadClassic.getId() : binding.radioRoadHidden.getId());
        RoadTheme theme = ObdUtilKt.getInteractiveTheme(this);
        // Any theme other than CITY or DESERT shows as Night.
        binding.groupRoadTheme.check(theme == RoadTheme.CITY ? binding.radioRoadThemeCity.getId()
                : theme == RoadTheme.DESERT ? binding.radioRoadThemeDesert.getId() : binding.radioRoadThemeNight.getId());
        float scale = ObdUtilKt.getCarScale(this);
        // Scales below 0.9 are Small and above 1.1 are Large; 0.9 to 1.1 inclusive, such as 1.0,
        // is Normal.
        binding.groupCarScale.check(scale < 0.9f ? binding.radioCarSmall.getId()
                : scale > 1.1f ? binding.radioCarLarge.getId() : binding.radioCarNormal.getId());

        GaugeTheme[] themes = GaugeTheme.values();
        // Labels follow the GaugeTheme declaration order, so a spinner position equals that
        // theme's ordinal.
        String[] labels = new String[themes.length];
        for (int i = 0; i < themes.length; i++) {
            labels[i] = getString(themes[i].labelRes);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.spinnerGaugeTheme.setAdapter(adapter);
        // Selecting by ordinal relies on that same order.
        binding.spinnerGaugeTheme.setSelection(AccessService.getDashboardStyle(this).ordinal());
        binding.spinnerGaugeTheme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first call reports the initial selection; only a different theme is stored.
                if (themes[position] != AccessService.getDashboardStyle(DisplaySettingsActivity.this)) {
                    GaugeTheme.save(DisplaySettingsActivity.this, themes[position]);
                    // Marks the screen as changed so closing it reports the change.
                    pending = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        updatingUi = false;

        binding.groupPresentation.setOnCheckedChangeListener(new DisplaySettingsListener(this, 0));
        binding.groupLighting.setOnCheckedChangeListener(new DisplaySettingsListener(this, 1));
        binding.groupRoad.setOnCheckedChangeListener(new DisplaySettingsListener(this, 2));
        binding.groupRoadTheme.setOnCheckedChangeListener(new DisplaySettingsListener(this, 3));
        binding.groupCarScale.setOnCheckedChangeListener(new DisplaySettingsListener(this, 4));
        binding.groupPerformance.setOnCheckedChangeListener(new DisplaySettingsListener(this, 5));
        // Runs once after the listeners are set, so the road rows match the loaded state.
        updateVisibilityRows();

        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, 0));
    }

    /**
     * The road counts as shown only when the enabled flag (default true) is set and the view mode
     * is not HIDDEN.
     */
    boolean isRoadShown() {
        return getSharedPreferences("interactive_theme", 0).getBoolean("enabled", true)
                && ObdUtilKt.getViewMode(this) != ViewMode.HIDDEN;
    }

    /** Road theme and car size show only with Pro while the road is drawn; without Pro a hint shows. */
    public void updateVisibilityRows() {
        boolean pro = isPro();
        binding.textRoadProHint.setVisibility(pro ? View.GONE : View.VISIBLE);
        for (int i = 0; i < binding.groupRoad.getChildCount(); i++) {
            // Without Pro, the road choice buttons are disabled, so the stored road setting cannot
            // be changed from here.
            binding.groupRoad.getChildAt(i).setEnabled(pro);
        }
        // The theme and car-size cards need both Pro and a shown road; for example, Pro with the
        // road hidden hides both cards.
        int rows = pro && isRoadShown() ? View.VISIBLE : View.GONE;
        binding.cardRoadTheme.setVisibility(rows);
        binding.cardCarScale.setVisibility(rows);
    }
}
