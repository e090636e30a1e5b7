/*
 * Builds the car display as a pane of four rows: speed, coolant temperature, battery voltage and
 * link status. Each row is read fresh from the shared reading and from the static connection state
 * of Elm327ForegroundService whenever a template is requested. A missing reading shows a dash
 * instead of a number, and the single strip action rebuilds the template from the latest values.
 */
package com.veltaria.app.car;

import androidx.car.app.CarContext;
import androidx.car.app.model.Action;
import androidx.car.app.model.ActionStrip;
import androidx.car.app.model.Pane;
import androidx.car.app.model.PaneTemplate;
import androidx.car.app.model.Row;
import androidx.car.app.model.Template;

import com.veltaria.app.R;
import com.veltaria.app.obd.Elm327ForegroundService;


import app.core.ActionDispatcher;
import app.core.AppSettings;
import app.core.ConnectionState2;
import app.core.ObdSnapshot;
import app.core.ObdUtils;
import app.core.PipaHelpers;

/**
 * Basit Android Auto ekranı — gösterge değerleri ve bağlantı durumu (PaneTemplate/Pane).
 */
public final class AmanCarScreen extends ActionDispatcher {

    public AmanCarScreen(CarContext carContext) {
        super(carContext);
    }

    /**
     * Recomputes every string from current state on each call and holds nothing between calls.
     */
    @Override
    public Template onGetTemplate() {
        // The snapshot is taken once per build, so all three gauge rows come from the same
        // reading.
        ObdSnapshot reading = AppSettings.currentReading();
        Elm327ForegroundService connMgr = Elm327ForegroundService.instance;
        // Only the CONNECTED state counts as connected, and any other state shows the disconnected
        // text.
        boolean connected = Elm327ForegroundService.state == ConnectionState2.CONNECTED;

        String speedText;
        // A null speed means no value was read, so formatting is skipped; otherwise intValue drops
        // any fraction before formatting.
        if (reading.speed != null) {
            int speedKmh = reading.speed.intValue();
            CarContext carCtx = getCarContext();
            ObdUtils.checkNotNullExpression(carCtx, "getCarContext(...)");
            speedText = PipaHelpers.formatSpeedAnswer(carCtx, speedKmh);
            // The formatter may return null, and that case shows the same dash as a missing
            // reading.
            if (speedText == null) {
                speedText = "—";
            }
        } else {
            speedText = "—";
        }

        String coolantText;
        if (reading.coolantTemp != null) {
            int coolantC = reading.coolantTemp.intValue();
            CarContext carCtx2 = getCarContext();
            ObdUtils.checkNotNullExpression(carCtx2, "getCarContext(...)");
            // The whole-degree reading is converted for display, then cut back to an int, so a
            // converted 194.6 shows as 194 followed by the unit label.
            float coolantDisplay = (float) PipaHelpers.toDisplayTemperature(carCtx2, coolantC);
            CarContext carCtx3 = getCarContext();
            ObdUtils.checkNotNullExpression(carCtx3, "getCarContext(...)");
            coolantText = ((int) coolantDisplay) + " " + PipaHelpers.temperatureUnitLabel(carCtx3);
            if (coolantText == null) {
                coolantText = "—";
            }
        } else {
            coolantText = "—";
        }

        // Uses one decimal place with a V suffix, so 12.64 becomes "12.6 V"; format uses the
        // default locale, so the decimal separator may be a comma.
        String battText = reading.batteryVoltage != null
                ? String.format("%.1f V", reading.batteryVoltage.floatValue())
                : "—";

        String connText = connected
                ? getCarContext().getString(R.string.car_auto_connected)
                : getCarContext().getString(R.string.car_auto_disconnected);
        ObdUtils.checkNotNull(connText);

        // Pane (bölme)
        CarContext carContext = getCarContext();
        Pane.Builder paneBuilder = new Pane.Builder();
        paneBuilder.addRow(new Row.Builder().setTitle(carContext.getString(R.string.gauge_speed_label)).addText(speedText).build());
        paneBuilder.addRow(new Row.Builder().setTitle(carContext.getString(R.string.gauge_coolant_label)).addText(coolantText).build());
        paneBuilder.addRow(new Row.Builder().setTitle(carContext.getString(R.string.gauge_battery_label)).addText(battText).build());
        paneBuilder.addRow(new Row.Builder().setTitle(carContext.getString(R.string.car_auto_status)).addText(connText).build());

        // Refresh aksiyonu — invalidate() ile ekranı yeniler
        Action refreshAction = new Action.Builder()
                .setTitle(carContext.getString(R.string.car_auto_refresh))
                .setOnClickListener(this::invalidate)
                .build();

        // Template
        return new PaneTemplate.Builder(paneBuilder.build())
                .setTitle(carContext.getString(R.string.app_name))
                .setHeaderAction(Action.APP_ICON)
                .setActionStrip(new ActionStrip.Builder().addAction(refreshAction).build())
                .build();
    }
}
