package com.veltaria.app.car;

import android.text.TextUtils;

import androidx.car.app.CarContext;
import androidx.car.app.messaging.model.ConversationItem;
import androidx.car.app.model.Action;
import androidx.car.app.model.ActionStrip;
import androidx.car.app.model.CarColor;
import androidx.car.app.model.CarIcon;
import androidx.car.app.model.CarText;
import androidx.car.app.model.OnClickDelegateImpl;
import androidx.car.app.model.Pane;
import androidx.car.app.model.PaneTemplate;
import androidx.car.app.model.Row;

import com.veltaria.app.R;
import com.veltaria.app.obd.Elm327ForegroundService;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;

import app.core.ActionBuilder;
import app.core.ActionDispatcher;
import app.core.ActionStripBuilder;
import app.core.ActionValidators;
import app.core.AppSettings;
import app.core.ConnectionState2;
import app.core.ContentValidators;
import app.core.MessageUtils;
import app.core.ObdSnapshot;
import app.core.ObdUtils;
import app.core.PaneBuilder;
import app.core.PaneItem;
import app.core.PaneLimits;
import app.core.PipaHelpers;
import app.core.RowBuilder;
import app.core.RowConfig;
import app.core.Template;
import app.core.TemplateParts;

/**
 * Basit Android Auto ekranı — gösterge değerleri ve bağlantı durumu (PaneTemplate/Pane).
 */
public final class AmanCarScreen extends ActionDispatcher {

    public AmanCarScreen(CarContext carContext) {
        super(carContext);
    }

    @Override
    public Template onGetTemplate() {
        ObdSnapshot reading = AppSettings.currentReading();
        Elm327ForegroundService connMgr = Elm327ForegroundService.instance;
        boolean connected = Elm327ForegroundService.state == ConnectionState2.CONNECTED;

        String speedText;
        if (reading.speed != null) {
            int speedKmh = reading.speed.intValue();
            CarContext carCtx = getCarContext();
            ObdUtils.checkNotNullExpression(carCtx, "getCarContext(...)");
            speedText = PipaHelpers.formatSpeedAnswer(carCtx, speedKmh);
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
            float coolantDisplay = (float) PipaHelpers.toDisplayTemperature(carCtx2, ObdUtils.fromInt(coolantC));
            CarContext carCtx3 = getCarContext();
            ObdUtils.checkNotNullExpression(carCtx3, "getCarContext(...)");
            coolantText = ((int) coolantDisplay) + " " + PipaHelpers.temperatureUnit(carCtx3);
            if (coolantText == null) {
                coolantText = "—";
            }
        } else {
            coolantText = "—";
        }

        String battText = reading.batteryVoltage != null
                ? String.format("%.1f V", Arrays.copyOf(new Object[]{Float.valueOf(reading.batteryVoltage.floatValue())}, 1))
                : "—";

        String connText = connected
                ? getCarContext().getString(R.string.car_auto_connected)
                : getCarContext().getString(R.string.car_auto_disconnected);
        ObdUtils.checkNotNull(connText);

        // Pane (bölme)
        PaneBuilder paneBuilder = new PaneBuilder();

        RowBuilder rowSpeed = new RowBuilder();
        rowSpeed.setTitle(getCarContext().getString(R.string.gauge_speed_label));
        rowSpeed.addText(speedText);
        paneBuilder.rows.add(rowSpeed.build());

        RowBuilder rowTemp = new RowBuilder();
        rowTemp.setTitle(getCarContext().getString(R.string.gauge_coolant_label));
        rowTemp.addText(coolantText);
        paneBuilder.rows.add(rowTemp.build());

        RowBuilder rowBatt = new RowBuilder();
        rowBatt.setTitle(getCarContext().getString(R.string.gauge_battery_label));
        rowBatt.addText(battText);
        paneBuilder.rows.add(rowBatt.build());

        RowBuilder rowConn = new RowBuilder();
        rowConn.setTitle(getCarContext().getString(R.string.car_auto_status));
        rowConn.addText(connText);
        paneBuilder.rows.add(rowConn.build());

        if (paneBuilder.rows.size() <= 0) {
            throw new IllegalStateException("The pane is set to loading but is not empty, or vice versa");
        }
        Pane pane = new Pane(paneBuilder);

        // Template
        TemplateParts parts = new TemplateParts();
        parts.pane = pane;
        String appName = getCarContext().getString(R.string.app_name);
        Objects.requireNonNull(appName);
        parts.title = CarText.create(appName);
        ContentValidators.TITLE.validate(parts.title);
        Action headerAction = Action.APP_ICON;
        Objects.requireNonNull(headerAction);
        ActionValidators.HEADER_ACTION.validate(Collections.singletonList(headerAction));
        parts.action = headerAction;

        // Refresh aksiyonu — invalidate() ile ekranı yeniler
        ActionStripBuilder asBuilder = new ActionStripBuilder();
        ActionBuilder refreshAction = new ActionBuilder();
        refreshAction.color = CarColor.DEFAULT;
        refreshAction.type = 1;
        String refreshTitle = getCarContext().getString(R.string.car_auto_refresh);
        Objects.requireNonNull(refreshTitle);
        refreshAction.title = CarText.create(refreshTitle);
        final AmanCarScreen ctx = this;
        refreshAction.onClickDelegate = OnClickDelegateImpl.create(() -> ctx.invalidate());
        if (!Action.isStandardActionType(1)) {
            CarText title = refreshAction.title;
            if (title == null || TextUtils.isEmpty(title.toString())) {
                throw new IllegalStateException("An action must have either an icon or a title");
            }
        }
        Action action = new Action(refreshAction);
        int type = action.getType();
        HashSet<Integer> types = asBuilder.types;
        if (type != 1 && types.contains(type)) {
            throw new IllegalArgumentException("Duplicated action types are disallowed: " + action);
        }
        CarText actionTitle = action.getTitle();
        if (actionTitle != null) {
            ContentValidators.ACTION_TITLE.validate(actionTitle);
        }
        types.add(type);
        asBuilder.actions.add(action);
        if (asBuilder.actions.isEmpty()) {
            throw new IllegalStateException("Action strip must contain at least one action");
        }
        ActionStrip strip = new ActionStrip(asBuilder);
        ActionValidators.ACTION_STRIP.validate(strip.getActions());
        parts.actionStrip = strip;

        // Pane ve satır sınırlarını doğrula
        PaneLimits limits = PaneLimits.DEFAULT;
        int actionCount = pane.getActions().size();
        int maxActions = limits.maxActions;
        if (actionCount > maxActions) {
            throw new IllegalArgumentException(MessageUtils.concat(maxActions,
                    "The number of actions on the pane exceeded the supported max of "));
        }
        for (PaneItem item : pane.getRows()) {
            if (item instanceof Row) {
                Row row = (Row) item;
                RowConfig rowConfig = limits.rowLimits;
                if (!rowConfig.clickAllowed && row.getOnClickDelegate() != null) {
                    throw new IllegalArgumentException("A click listener is not allowed on the row");
                }
                if (!rowConfig.toggleAllowed && row.getToggle() != null) {
                    throw new IllegalArgumentException("A toggle is not allowed on the row");
                }
                CarIcon image = row.getImage();
                if (image != null) {
                    if (!rowConfig.imageAllowed) {
                        throw new IllegalArgumentException("An image is not allowed on the row");
                    }
                    rowConfig.imageConstraints.validate(image);
                }
                int lineCount = row.getTexts().size();
                int maxLines = rowConfig.maxTextLines;
                if (lineCount > maxLines) {
                    throw new IllegalArgumentException(MessageUtils.concat(maxLines,
                            "The number of lines of texts for the row exceeded the supported max of "));
                }
                continue;
            }
            if (!(item instanceof ConversationItem)) {
                throw new IllegalArgumentException("Unsupported item type: ".concat(item.getClass().getSimpleName()));
            }
        }
        ActionValidators.PANE_ACTIONS.validate(pane.getActions());

        return new PaneTemplate(parts);
    }
}
