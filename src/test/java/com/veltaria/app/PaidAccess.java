package com.veltaria.app;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import app.core.AppHelpers;
import app.core.ProAccessCache;
import stubs.ServiceStubs;
import stubs.StubNetwork;

/** Tests of the Pro screens: access by the test's own call (the stand-in marks the device paid, then the app's own refresh runs). */
abstract class PaidAccess {
    final Application app = RuntimeEnvironment.getApplication();
    final ServiceStubs stubs = new ServiceStubs();

    @Before
    public void grantAccess() throws Exception {
        StubNetwork.route(stubs.start(0));
        stubs.markPaid(AppHelpers.getDeviceIdHash(app), 30);
        assertTrue(ProAccessCache.loadAccessState(app).accessActive);
    }

    @After
    public void stop() {
        stubs.stop();
        ProAccessCache.accessState = null;
    }
}
