/*
 * Session for one car connection: whatever the launching intent carries, it opens on a single
 * AmanCarScreen built on the session's car context.
 */
package com.veltaria.app.car;

import android.content.Intent;

import androidx.car.app.CarContext;
import androidx.car.app.Session;

import app.core.ObdUtils;

public final class AmanCarSession extends Session {
    @Override
    public AmanCarScreen onCreateScreen(Intent intent) {
        ObdUtils.checkParameterNotNull(intent, "intent");
        CarContext carCtx = getCarContext();
        ObdUtils.checkNotNullExpression(carCtx, "getCarContext(...)");
        return new AmanCarScreen(carCtx);
    }
}
