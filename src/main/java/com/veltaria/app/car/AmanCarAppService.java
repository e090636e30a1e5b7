/*
 * Android Auto entry point that decides which car hosts may bind and opens sessions. A debuggable
 * build allows every host, other builds allow only the hosts in the car library's allowlist array,
 * and each session request gets a new AmanCarSession.
 */
package com.veltaria.app.car;

import android.content.pm.ApplicationInfo;

import androidx.car.app.CarAppService;
import androidx.car.app.Session;
import androidx.car.app.SessionInfo;
import androidx.car.app.validation.HostValidator;

import app.core.ObdUtils;

public final class AmanCarAppService extends CarAppService {
    @Override
    public HostValidator createHostValidator() {
        HostValidator allowAllHosts = HostValidator.ALLOW_ALL_HOSTS_VALIDATOR;
        ObdUtils.checkNotNullExpression(allowAllHosts, "ALLOW_ALL_HOSTS_VALIDATOR");
        // FLAG_DEBUGGABLE is a single bit of flags, so the masked value is nonzero only on
        // debuggable builds.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            return allowAllHosts;
        }
        return new HostValidator.Builder(getApplicationContext())
                .addAllowedHosts(androidx.car.app.R.array.hosts_allowlist_sample)
                .build();
    }

    @Override
    public Session onCreateSession(SessionInfo sessionInfo) {
        ObdUtils.checkParameterNotNull(sessionInfo, "sessionInfo");
        return new AmanCarSession();
    }
}
