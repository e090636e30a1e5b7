package com.veltaria.app.car;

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
        return allowAllHosts;
    }

    @Override
    public Session onCreateSession(SessionInfo sessionInfo) {
        ObdUtils.checkParameterNotNull(sessionInfo, "sessionInfo");
        return new AmanCarSession();
    }
}
