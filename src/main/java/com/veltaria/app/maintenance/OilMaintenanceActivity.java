/*
 * Shows one oil-maintenance section per `Item` entry and lets the user edit each one's intervals
 * and readings. `onCreate` first checks pro access and closes the screen with a toast when access
 * is missing. It then inflates the list layout, adds a hint, and for each entry inflates a
 * section. Each section's life bar, status line and km breakdown come from
 * `VehicleUtils.buildOilStatus`, the current trip distance and the `oil_maintenance` preferences.
 * Six input fields built by `createOilField` are handed to the two button listeners, which read
 * them when clicked.
 */
package com.veltaria.app.maintenance;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltaria.app.R;
import com.veltaria.app.databinding.ActivityListBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import app.core.ActivityClickListener;
import app.core.ActivitySupplier;
import app.core.AppRegistry;
import app.core.DensityProvider;
import app.core.FieldPair;
import app.core.MathUtils;
import app.core.ActivityHost;
import app.core.ObdUtilKt;
import app.core.ObdUtils;
import app.core.OilChangeClickListener;
import app.core.OilLifeStatus;
import app.core.ProAccessCache;
import app.core.DeviceStatus;
import app.core.SaveAdjustListener;
import app.core.UnknownModeException;
import app.core.Item;
import app.core.VehicleUtils;

/**
 * Pro-only screen with one oil section per Item: life bar, status line, km breakdown and
 * editable interval fields.
 */
public final class OilMaintenanceActivity extends ActivityHost {
   public static final int STABILITY_FLAGS = 0;
   /**
    * Holds the screen density. Pixel sizes are derived as dp times `getValue()`; for example, a
    * density of 2.0 turns the 16 dp hint padding into 32 px.
    */
   public final DensityProvider density = new DensityProvider(new ActivitySupplier(this, 2));
   /**
    * Set only after the access check passes, so it stays null when the activity finishes early.
    */
   public ActivityListBinding binding;

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      boolean hasAccess;
      if (!ObdUtilKt.isProUnlocked(this)) {
         hasAccess = false;
      } else {
         // Prefer the in-memory access state, fall back to the cached flag
         DeviceStatus state = ProAccessCache.accessState;
         // A non-null in-memory state wins even when it reports inactive. The cached preference,
         // defaulting to false, is read only when no state is held.
         hasAccess = state != null ? state.accessActive
               : this.getSharedPreferences("pro_access_cache", 0).getBoolean("access_active", false);
      }
      if (!hasAccess) {
         // Duration 1 is Toast.LENGTH_LONG. After `finish` no content view is set, so nothing
         // further runs in this method.
         Toast.makeText(this, R.string.pro_feature_locked, 1).show();
         this.finish();
      } else {
         ActivityListBinding listBinding = ActivityListBinding.inflate(this.getLayoutInflater());
         this.binding = listBinding;
         if (this.binding == null) {
            ObdUtils.throwUninitialized("binding");
            throw null;
         }

         this.setContentView(listBinding.rootView);
         if (this.binding == null) {
            ObdUtils.throwUninitialized("binding");
            throw null;
         }

         this.setSupportActionBar(listBinding.toolbar);
         androidx.appcompat.app.ActionBar actionBar = this.getSupportActionBar();
         if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
         }

         actionBar = this.getSupportActionBar();
         if (actionBar != null) {
            actionBar.setTitle(this.getString(R.string.oil_maintenance_title));
         }

         if (this.binding == null) {
            ObdUtils.throwUninitialized("binding");
            throw null;
         }

         listBinding.toolbar.setNavigationOnClickListener(new ActivityClickListener(9, this));
         TextView hintView = new TextView(this);
         hintView.setText(this.getString(R.string.oil_maintenance_hint));
         hintView.setTextSize(15.0F);
         hintView.setTextColor(this.getColor(R.color.aman_text_secondary));
         // Only the bottom is padded, giving 16 dp of space between the hint and the first
         // section.
         hintView.setPadding(0, 0, 0, (int) (((Number) this.density.getValue()).floatValue() * 16));
         if (this.binding == null) {
            ObdUtils.throwUninitialized("binding");
            throw null;
         }

         // The hint is added before the loop, so it sits above every section.
         listBinding.container.addView(hintView);
         // Sections appear in the declaration order of `Item.entries`.
         Iterator<Item> typeIterator = ((List<Item>) Item.entries).iterator();

         while (typeIterator.hasNext()) {
            Item type = typeIterator.next();
            if (this.binding == null) {
               ObdUtils.throwUninitialized("binding");
               throw null;
            }

            ViewGroup container = listBinding.container;
            LayoutInflater layoutInflater = this.getLayoutInflater();
            if (this.binding == null) {
               ObdUtils.throwUninitialized("binding");
               throw null;
            }

            // The section is inflated detached and added to the container only at the end of the
            // loop, after its fields and listeners are wired.
            View section = layoutInflater.inflate(R.layout.item_oil_maintenance_section, listBinding.container, false);
            TextView titleView = (TextView) section.findViewById(R.id.textSectionTitle);
            int titleRes;
            // Only ordinals 0 and 1 have titles. Any further Item entry throws
            // UnknownModeException until a case is added here.
            switch (type.ordinal()) {
               case 0:
                  titleRes = R.string.oil_engine_title;
                  break;
               case 1:
                  titleRes = R.string.oil_trans_title;
                  break;
               default:
                  throw new UnknownModeException();
            }

            titleView.setText(titleRes);
            // Status is computed against the live trip distance from `AppRegistry`.
            OilLifeStatus status = VehicleUtils.buildOilStatus(this, type, AppRegistry.currentTripStats().distanceKm);
            LinearProgressIndicator lifeBar = (LinearProgressIndicator) section.findViewById(R.id.progressOilLife);
            TextView lifePercent = (TextView) section.findViewById(R.id.textLifePercent);
            ObdUtils.checkNotNull(lifeBar);
            int colorRes;
            // Overdue takes priority. Otherwise either a low-km or a low-day flag picks the
            // warning color. For example, `overLimit` false with `kmLow` true gives
            // `gauge_warning`.
            if (status.overLimit) {
               colorRes = R.color.oil_life_overdue;
            } else if (!status.kmLow && !status.dayLow) {
               colorRes = R.color.oil_life_ok;
            } else {
               colorRes = R.color.gauge_warning;
            }

            int color = this.getColor(colorRes);
            // The same resolved color is reused for the percent text below, so the bar and the
            // number always match.
            lifeBar.setIndicatorColor(new int[]{color});
            lifeBar.setTrackColor(this.getColor(R.color.gauge_track));
            int progress;
            // An inactive status shows an empty bar, yet the percent text still prints
            // `status.lifePercent`.
            if (status.active) {
               progress = status.lifePercent;
            } else {
               progress = 0;
            }

            lifeBar.setProgress(progress);
            // The percent view is treated as optional in the section layout, hence the null
            // checks. The bar, by contrast, is checked as required.
            if (lifePercent != null) {
               lifePercent.setText(this.getString(R.string.oil_life_percent, new Object[]{status.lifePercent}));
            }

            if (lifePercent != null) {
               lifePercent.setTextColor(color);
            }

            TextView statusView = (TextView) section.findViewById(R.id.textStatusLine);
            String statusText;
            if (!status.active) {
               statusText = this.getString(R.string.oil_status_not_set);
               ObdUtils.checkNotNullExpression(statusText, "getString(...)");
            } else {
               // The last-change time is stored per type under `key + "_last_change_ms"`. A
               // missing value reads as 0 and formats as the epoch date. Style 2 is
               // DateFormat.MEDIUM.
               long lastChangeMs = this.getApplicationContext().getSharedPreferences("oil_maintenance", 0).getLong(type.key.concat("_last_change_ms"), 0L);
               String dateText = DateFormat.getDateInstance(2).format(new Date(lastChangeMs));
               int kmLeft = status.remainingKm;
               // Large remainders are capped for display, e.g. 1,250,000 km shows as 999999.
               // Negative values pass through unchanged.
               if (kmLeft > 999999) {
                  kmLeft = 999999;
               }

               int daysLeft = status.remainingDays;
               if (daysLeft > 9999) {
                  daysLeft = 9999;
               }

               statusText = this.getString(R.string.oil_status_line, new Object[]{dateText, status.lifePercent, kmLeft, daysLeft});
               ObdUtils.checkNotNullExpression(statusText, "getString(...)");
            }

            statusView.setText(statusText);
            TextView breakdownView = (TextView) section.findViewById(R.id.textBreakdownLine);
            float liveKm = AppRegistry.currentTripStats().distanceKm;
            SharedPreferences sp = this.getApplicationContext().getSharedPreferences("oil_maintenance", 0);
            float obdTripKm = sp.getFloat(VehicleUtils.prefKey(type, "trip_km"), 0.0F);
            float manualKm = sp.getFloat(VehicleUtils.prefKey(type, "manual_km"), 0.0F);
            // NaN is the default, so "no odometer recorded at the change" can be told apart from a
            // recorded 0.
            float odoAtChange = sp.getFloat(VehicleUtils.prefKey(type, "odometer_at_change"), Float.NaN);
            Float odoNow = VehicleUtils.readObdOdometer(this);
            Number odoDelta;
            // A delta exists only when both the stored and the live OBD odometer are known. It is
            // clamped at zero; for example, 10200 now against 10500 at the change gives 0.
            if (!Float.isNaN(odoAtChange) && odoNow != null) {
               odoDelta = MathUtils.coerceAtLeastFloat(odoNow.floatValue() - odoAtChange, 0.0F);
            } else {
               odoDelta = null;
            }

            float liveKmNonNegative = MathUtils.coerceAtLeastFloat(liveKm, 0.0F);
            // `currentTripKm` gets the raw live distance, while the breakdown shows the
            // zero-clamped copy.
            float current = VehicleUtils.currentTripKm(this, type, liveKm);
            String odoText;
            if (odoDelta == null || (odoText = this.getString(R.string.oil_breakdown_odometer, new Object[]{Integer.valueOf((int) odoDelta.floatValue())})) == null) {
               odoText = this.getString(R.string.oil_breakdown_odometer_na);
               ObdUtils.checkNotNullExpression(odoText, "getString(...)");
            }

            // Every km value is truncated by the int cast, so 123.9 shows as 123. The argument
            // order must match the placeholders in `oil_km_breakdown_line`.
            String breakdownText = this.getString(R.string.oil_km_breakdown_line, new Object[]{Integer.valueOf((int) obdTripKm), Integer.valueOf((int) liveKmNonNegative), odoText, Integer.valueOf((int) manualKm), Integer.valueOf((int) current)});
            ObdUtils.checkNotNullExpression(breakdownText, "getString(...)");
            breakdownView.setText(breakdownText);
            LinearLayout fieldsHost = (LinearLayout) section.findViewById(R.id.containerFields);
            String label = this.getString(R.string.oil_interval_km_label);
            ObdUtils.checkNotNullExpression(label, "getString(...)");
            // The interval fields are prefilled from the per-type template values and get no
            // "optional" helper text.
            FieldPair intervalKmF = this.createOilField(label, String.valueOf(VehicleUtils.getTemplateIntervalKm(this, type)), false);
            label = this.getString(R.string.oil_interval_days_label);
            ObdUtils.checkNotNullExpression(label, "getString(...)");
            FieldPair intervalDaysF = this.createOilField(label, String.valueOf(VehicleUtils.getTemplateIntervalDays(this, type)), false);
            label = this.getString(R.string.oil_warn_km_label);
            ObdUtils.checkNotNullExpression(label, "getString(...)");
            // The warning thresholds use shared template keys rather than per-type keys,
            // defaulting to 1000 km and 14 days.
            FieldPair warnKmF = this.createOilField(label, String.valueOf(this.getApplicationContext().getSharedPreferences("oil_maintenance", 0).getInt("template_warn_km", 1000)), false);
            label = this.getString(R.string.oil_warn_days_label);
            ObdUtils.checkNotNullExpression(label, "getString(...)");
            FieldPair warnDaysF = this.createOilField(label, String.valueOf(this.getApplicationContext().getSharedPreferences("oil_maintenance", 0).getInt("template_warn_days", 14)), false);
            label = this.getString(R.string.oil_odometer_at_change_label);
            ObdUtils.checkNotNullExpression(label, "getString(...)");
            // The odometer at change is read again for the input field. NaN maps to null and then
            // to an empty string, so the field starts blank.
            Float odoAtChange2 = this.getApplicationContext().getSharedPreferences("oil_maintenance", 0).getFloat(VehicleUtils.prefKey(type, "odometer_at_change"), Float.NaN);
            if (Float.isNaN(odoAtChange2)) {
               odoAtChange2 = null;
            }

            String odoValue;
            if (odoAtChange2 != null) {
               odoValue = Integer.valueOf((int) odoAtChange2.floatValue()).toString();
            } else {
               odoValue = null;
            }

            if (odoValue == null) {
               odoValue = "";
            }

            FieldPair odoF = this.createOilField(label, odoValue, true);
            label = this.getString(R.string.oil_manual_km_label);
            ObdUtils.checkNotNullExpression(label, "getString(...)");
            // Manual km is stored per type as a float but shown truncated to a whole number.
            FieldPair manualKmF = this.createOilField(label, String.valueOf((int) this.getApplicationContext().getSharedPreferences("oil_maintenance", 0).getFloat(VehicleUtils.prefKey(type, "manual_km"), 0.0F)), true);
            // The order of `addView` calls sets the on-screen field order.
            fieldsHost.addView(intervalKmF.layout);
            fieldsHost.addView(intervalDaysF.layout);
            fieldsHost.addView(warnKmF.layout);
            fieldsHost.addView(warnDaysF.layout);
            fieldsHost.addView(odoF.layout);
            fieldsHost.addView(manualKmF.layout);
            ((MaterialButton) section.findViewById(R.id.btnMarkChanged)).setOnClickListener(new OilChangeClickListener(intervalKmF, intervalDaysF, warnKmF, warnDaysF, this, odoF, type));
            ((MaterialButton) section.findViewById(R.id.btnSaveAdjust)).setOnClickListener(new SaveAdjustListener(intervalKmF, intervalDaysF, warnKmF, warnDaysF, this, odoF, manualKmF, type));
            container.addView(section);
         }
      }

   }

   /**
    * Builds an outlined text input with the given hint and initial text. Both the wrapper layout
    * and the edit text are returned so callers can add the layout and later read the edit text.
    */
   public final FieldPair createOilField(String label, String value, boolean isOptional) {
      TextInputLayout ti = new TextInputLayout(this, null, R.attr.textInputOutlinedStyle);
      ti.setHint(label);
      // Mode 2 is TextInputLayout.BOX_BACKGROUND_OUTLINE.
      ti.setBoxBackgroundMode(2);
      // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. An 8 dp bottom margin separates
      // stacked fields.
      android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(-1, -2);
      params.bottomMargin = (int) (((Number) this.density.getValue()).floatValue() * 8);
      ti.setLayoutParams(params);
      TextInputEditText ed = new TextInputEditText(ti.getContext(), null);
      // 8194 is TYPE_CLASS_NUMBER (2) combined with TYPE_NUMBER_FLAG_DECIMAL (8192), giving a
      // decimal number keypad.
      ed.setInputType(8194);
      ed.setText(value);
      ti.addView(ed);
      // The optional flag only adds helper text. No input is validated here.
      if (isOptional) {
         ti.setHelperText(this.getString(R.string.oil_optional_field));
      }

      return new FieldPair(ti, ed);
   }

}
