/*
 * Holds typed references to the views of the dashboard layout so callers can reach them without
 * repeated lookups. The inflate methods build the view tree from R.layout.activity_dashboard and
 * hand it to bind. bind looks up each required id in a fixed order, casts each result to its
 * expected widget class and passes them all to the constructor. The status bar and media bar are
 * wrapped in their own nested bindings rather than stored as plain views. If any lookup comes back
 * null, bind stops at that id and throws a NullPointerException naming it, so no binding is
 * returned after a failed lookup.
 */
package com.veltaria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.veltaria.app.R;
import com.veltaria.app.maintenance.OilVerticalLifeBarView;
import com.veltaria.app.ui.CircularGaugeView;
import com.veltaria.app.ui.GearDisplayView;
import com.veltaria.app.ui.ResizableGaugeHost;
import com.veltaria.app.ui.interactive.InteractiveRoadBackgroundView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.navigation.NavigationView;

import app.core.ViewFinder;

public final class ActivityDashboardBinding {
    /**
     * The DrawerLayout at the top of the inflated tree. bind casts its argument to this type, so
     * binding a root of any other class fails with ClassCastException.
     */
    public final DrawerLayout rootView;

    public final View alertEdgePulse;

    public final TextView bannerBattery;

    public final TextView bannerCoolant;

    public final TextView bannerSpeed;

    public final MaterialButton btnConnectOverlay;

    public final MaterialButton btnConnectOverlayDismiss;

    public final ImageButton btnDashboardMenu;

    public final MaterialButton btnFreeOfflineSubscribe;

    public final ImageButton btnPipa;

    public final MaterialButton btnQuickOilChange;

    public final View cockpitBackdrop;

    public final TextView cockpitLabelBattery;

    public final TextView cockpitLabelGear;

    public final LinearLayout connectOverlay;

    public final FrameLayout dashboardRoot;

    /**
     * Nested binding for the status bar view, built by DashboardStatusBarBinding.bind from the
     * looked-up view rather than stored as a plain View.
     */
    public final DashboardStatusBarBinding dashboardStatusBar;

    /**
     * bind fills this with the same object as rootView, taken from the root itself rather than
     * from a separate lookup.
     */
    public final DrawerLayout drawerLayout;

    public final LinearLayout freeOfflineOverlay;

    public final CircularGaugeView gaugeBattery;

    public final FrameLayout gaugeCanvas;

    public final View gaugeClusterRing;

    public final CircularGaugeView gaugeCoolant;

    public final GearDisplayView gaugeGear;

    public final CircularGaugeView gaugeRpm;

    public final CircularGaugeView gaugeSpeed;

    public final ResizableGaugeHost hostBattery;

    public final ResizableGaugeHost hostCoolant;

    public final ResizableGaugeHost hostGear;

    public final ResizableGaugeHost hostRpm;

    public final ResizableGaugeHost hostSpeed;

    public final InteractiveRoadBackgroundView interactiveRoadBackground;

    /**
     * Nested binding for the media bar, created the same way as dashboardStatusBar: the view is
     * checked for null first and then wrapped.
     */
    public final DashboardMediaBarBinding mediaBar;

    public final NavigationView navigationView;

    public final OilVerticalLifeBarView oilEngineVertical;

    public final OilVerticalLifeBarView oilTransVertical;

    /**
     * Declared with the fully qualified android.widget.FrameLayout, which is the same class as the
     * imported FrameLayout used by the other fields.
     */
    public final android.widget.FrameLayout oilVerticalBars;

    public final TextView pipaStatusChip;

    public final TextView proPromoChip;

    public final TextView tripStatsBar;

    public final TextView updateAvailableChip;

    /**
     * Returns the root DrawerLayout, the view to pass to setContentView or to add to a container;
     * it is the same object held in drawerLayout.
     */
    public DrawerLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for inflating with no parent. Without a parent, LayoutInflater has no container to
     * resolve the root's layout parameters against.
     */
    public static ActivityDashboardBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Precondition: parent must be non-null when attachToParent is true, because parent.addView is
     * called on it directly. Passing a parent with attachToParent false still lets the parent's
     * layout parameters apply to the root.
     */
    public static ActivityDashboardBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attach is always passed as false, even when attaching. When LayoutInflater.inflate
        // attaches, it returns the parent instead of the new view. Adding the view by hand keeps
        // root pointing at the inflated DrawerLayout, which is what bind expects.
        View root = inflater.inflate(R.layout.activity_dashboard, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the optional addView, so if a lookup fails, the exception is thrown with
        // the view already added to parent.
        return bind(root);
    }

    /**
     * Assigns each reference as given, with no checks; bind only calls this after every lookup has
     * returned non-null. The parameter order must match the call in bind argument for argument.
     * Many neighbouring parameters share a type, such as the five ResizableGaugeHost and four
     * CircularGaugeView values, so a swap would still compile.
     */
    public ActivityDashboardBinding(DrawerLayout rootView,
            View alertEdgePulse,
            TextView bannerBattery,
            TextView bannerCoolant,
            TextView bannerSpeed,
            MaterialButton btnConnectOverlay,
            MaterialButton btnConnectOverlayDismiss,
            ImageButton btnDashboardMenu,
            MaterialButton btnFreeOfflineSubscribe,
            ImageButton btnPipa,
            MaterialButton btnQuickOilChange,
            View cockpitBackdrop,
            TextView cockpitLabelBattery,
            TextView cockpitLabelGear,
            LinearLayout connectOverlay,
            FrameLayout dashboardRoot,
            DashboardStatusBarBinding dashboardStatusBar,
            DrawerLayout drawerLayout,
            LinearLayout freeOfflineOverlay,
            CircularGaugeView gaugeBattery,
            FrameLayout gaugeCanvas,
            View gaugeClusterRing,
            CircularGaugeView gaugeCoolant,
            GearDisplayView gaugeGear,
            CircularGaugeView gaugeRpm,
            CircularGaugeView gaugeSpeed,
            ResizableGaugeHost hostBattery,
            ResizableGaugeHost hostCoolant,
            ResizableGaugeHost hostGear,
            ResizableGaugeHost hostRpm,
            ResizableGaugeHost hostSpeed,
            InteractiveRoadBackgroundView interactiveRoadBackground,
            DashboardMediaBarBinding mediaBar,
            NavigationView navigationView,
            OilVerticalLifeBarView oilEngineVertical,
            OilVerticalLifeBarView oilTransVertical,
            android.widget.FrameLayout oilVerticalBars,
            TextView pipaStatusChip,
            TextView proPromoChip,
            TextView tripStatsBar,
            TextView updateAvailableChip) {
        this.rootView = rootView;
        this.alertEdgePulse = alertEdgePulse;
        this.bannerBattery = bannerBattery;
        this.bannerCoolant = bannerCoolant;
        this.bannerSpeed = bannerSpeed;
        this.btnConnectOverlay = btnConnectOverlay;
        this.btnConnectOverlayDismiss = btnConnectOverlayDismiss;
        this.btnDashboardMenu = btnDashboardMenu;
        this.btnFreeOfflineSubscribe = btnFreeOfflineSubscribe;
        this.btnPipa = btnPipa;
        this.btnQuickOilChange = btnQuickOilChange;
        this.cockpitBackdrop = cockpitBackdrop;
        this.cockpitLabelBattery = cockpitLabelBattery;
        this.cockpitLabelGear = cockpitLabelGear;
        this.connectOverlay = connectOverlay;
        this.dashboardRoot = dashboardRoot;
        this.dashboardStatusBar = dashboardStatusBar;
        this.drawerLayout = drawerLayout;
        this.freeOfflineOverlay = freeOfflineOverlay;
        this.gaugeBattery = gaugeBattery;
        this.gaugeCanvas = gaugeCanvas;
        this.gaugeClusterRing = gaugeClusterRing;
        this.gaugeCoolant = gaugeCoolant;
        this.gaugeGear = gaugeGear;
        this.gaugeRpm = gaugeRpm;
        this.gaugeSpeed = gaugeSpeed;
        this.hostBattery = hostBattery;
        this.hostCoolant = hostCoolant;
        this.hostGear = hostGear;
        this.hostRpm = hostRpm;
        this.hostSpeed = hostSpeed;
        this.interactiveRoadBackground = interactiveRoadBackground;
        this.mediaBar = mediaBar;
        this.navigationView = navigationView;
        this.oilEngineVertical = oilEngineVertical;
        this.oilTransVertical = oilTransVertical;
        this.oilVerticalBars = oilVerticalBars;
        this.pipaStatusChip = pipaStatusChip;
        this.proPromoChip = proPromoChip;
        this.tripStatsBar = tripStatsBar;
        this.updateAvailableChip = updateAvailableChip;
    }

    /**
     * Looks up each required view under rootView and casts it to its declared class. The labelled
     * block missingId lets any failed lookup jump past the return straight to the error path
     * below. A view that is present but of the wrong class fails at its cast with
     * ClassCastException before its null check is reached.
     */
    public static ActivityDashboardBinding bind(View rootView) {
        // Holds the id of the lookup being tried. After a break it still names the view that was
        // not found, which is how the error path knows which lookup failed.
        int id;
        // Lookups run in this fixed order, so when several views are absent only the first is
        // reported. For example, if both alertEdgePulse and bannerBattery are missing, only
        // alertEdgePulse is named.
        missingId: {
            id = R.id.alertEdgePulse;
            // alertEdgePulse is kept as a plain View because no subclass is needed;
            // cockpitBackdrop and gaugeClusterRing are handled the same way.
            View alertEdgePulse = ViewFinder.findView(rootView, id);
            if (alertEdgePulse == null) {
                break missingId;
            }

            id = R.id.bannerBattery;
            // The cast comes before the null check, and casting null succeeds in Java. So a
            // missing view reaches the check as null instead of throwing at the cast.
            TextView bannerBattery = (TextView) ViewFinder.findView(rootView, id);
            if (bannerBattery == null) {
                break missingId;
            }

            id = R.id.bannerCoolant;
            TextView bannerCoolant = (TextView) ViewFinder.findView(rootView, id);
            if (bannerCoolant == null) {
                break missingId;
            }

            id = R.id.bannerSpeed;
            TextView bannerSpeed = (TextView) ViewFinder.findView(rootView, id);
            if (bannerSpeed == null) {
                break missingId;
            }

            id = R.id.btnConnectOverlay;
            MaterialButton btnConnectOverlay = (MaterialButton) ViewFinder.findView(rootView, id);
            if (btnConnectOverlay == null) {
                break missingId;
            }

            id = R.id.btnConnectOverlayDismiss;
            MaterialButton btnConnectOverlayDismiss = (MaterialButton) ViewFinder.findView(rootView, id);
            if (btnConnectOverlayDismiss == null) {
                break missingId;
            }

            id = R.id.btnDashboardMenu;
            ImageButton btnDashboardMenu = (ImageButton) ViewFinder.findView(rootView, id);
            if (btnDashboardMenu == null) {
                break missingId;
            }

            id = R.id.btnFreeOfflineSubscribe;
            MaterialButton btnFreeOfflineSubscribe = (MaterialButton) ViewFinder.findView(rootView, id);
            if (btnFreeOfflineSubscribe == null) {
                break missingId;
            }

            id = R.id.btnPipa;
            ImageButton btnPipa = (ImageButton) ViewFinder.findView(rootView, id);
            if (btnPipa == null) {
                break missingId;
            }

            id = R.id.btnQuickOilChange;
            MaterialButton btnQuickOilChange = (MaterialButton) ViewFinder.findView(rootView, id);
            if (btnQuickOilChange == null) {
                break missingId;
            }

            id = R.id.cockpitBackdrop;
            View cockpitBackdrop = ViewFinder.findView(rootView, id);
            if (cockpitBackdrop == null) {
                break missingId;
            }

            id = R.id.cockpitLabelBattery;
            TextView cockpitLabelBattery = (TextView) ViewFinder.findView(rootView, id);
            if (cockpitLabelBattery == null) {
                break missingId;
            }

            id = R.id.cockpitLabelGear;
            TextView cockpitLabelGear = (TextView) ViewFinder.findView(rootView, id);
            if (cockpitLabelGear == null) {
                break missingId;
            }

            id = R.id.connectOverlay;
            LinearLayout connectOverlay = (LinearLayout) ViewFinder.findView(rootView, id);
            if (connectOverlay == null) {
                break missingId;
            }

            id = R.id.dashboardRoot;
            FrameLayout dashboardRoot = (FrameLayout) ViewFinder.findView(rootView, id);
            if (dashboardRoot == null) {
                break missingId;
            }

            id = R.id.dashboardStatusBar;
            // Fetched as a plain View so the null check runs before any nested binding is built
            // from it.
            View dashboardStatusBar = ViewFinder.findView(rootView, id);
            if (dashboardStatusBar == null) {
                break missingId;
            }
            // Binding the status bar subtree here means this binding succeeds only if
            // DashboardStatusBarBinding.bind also succeeds on that view.
            DashboardStatusBarBinding dashboardStatusBarBinding = DashboardStatusBarBinding.bind(dashboardStatusBar);

            // No lookup and no null check here: the root itself serves as drawerLayout. If the
            // root is not a DrawerLayout, this cast throws ClassCastException.
            DrawerLayout drawerLayout = (DrawerLayout) rootView;

            id = R.id.freeOfflineOverlay;
            LinearLayout freeOfflineOverlay = (LinearLayout) ViewFinder.findView(rootView, id);
            if (freeOfflineOverlay == null) {
                break missingId;
            }

            id = R.id.gaugeBattery;
            // The four CircularGaugeView lookups and the GearDisplayView lookup each expect
            // exactly that class. A layout change that swaps the widget type would surface here as
            // a ClassCastException.
            CircularGaugeView gaugeBattery = (CircularGaugeView) ViewFinder.findView(rootView, id);
            if (gaugeBattery == null) {
                break missingId;
            }

            id = R.id.gaugeCanvas;
            FrameLayout gaugeCanvas = (FrameLayout) ViewFinder.findView(rootView, id);
            if (gaugeCanvas == null) {
                break missingId;
            }

            id = R.id.gaugeClusterRing;
            View gaugeClusterRing = ViewFinder.findView(rootView, id);
            if (gaugeClusterRing == null) {
                break missingId;
            }

            id = R.id.gaugeCoolant;
            CircularGaugeView gaugeCoolant = (CircularGaugeView) ViewFinder.findView(rootView, id);
            if (gaugeCoolant == null) {
                break missingId;
            }

            id = R.id.gaugeGear;
            GearDisplayView gaugeGear = (GearDisplayView) ViewFinder.findView(rootView, id);
            if (gaugeGear == null) {
                break missingId;
            }

            id = R.id.gaugeRpm;
            CircularGaugeView gaugeRpm = (CircularGaugeView) ViewFinder.findView(rootView, id);
            if (gaugeRpm == null) {
                break missingId;
            }

            id = R.id.gaugeSpeed;
            CircularGaugeView gaugeSpeed = (CircularGaugeView) ViewFinder.findView(rootView, id);
            if (gaugeSpeed == null) {
                break missingId;
            }

            id = R.id.hostBattery;
            // The five host lookups match the five gauge lookups above one for one, and each
            // expects a ResizableGaugeHost.
            ResizableGaugeHost hostBattery = (ResizableGaugeHost) ViewFinder.findView(rootView, id);
            if (hostBattery == null) {
                break missingId;
            }

            id = R.id.hostCoolant;
            ResizableGaugeHost hostCoolant = (ResizableGaugeHost) ViewFinder.findView(rootView, id);
            if (hostCoolant == null) {
                break missingId;
            }

            id = R.id.hostGear;
            ResizableGaugeHost hostGear = (ResizableGaugeHost) ViewFinder.findView(rootView, id);
            if (hostGear == null) {
                break missingId;
            }

            id = R.id.hostRpm;
            ResizableGaugeHost hostRpm = (ResizableGaugeHost) ViewFinder.findView(rootView, id);
            if (hostRpm == null) {
                break missingId;
            }

            id = R.id.hostSpeed;
            ResizableGaugeHost hostSpeed = (ResizableGaugeHost) ViewFinder.findView(rootView, id);
            if (hostSpeed == null) {
                break missingId;
            }

            id = R.id.interactiveRoadBackground;
            InteractiveRoadBackgroundView interactiveRoadBackground = (InteractiveRoadBackgroundView) ViewFinder.findView(rootView, id);
            if (interactiveRoadBackground == null) {
                break missingId;
            }

            id = R.id.mediaBar;
            View mediaBar = ViewFinder.findView(rootView, id);
            if (mediaBar == null) {
                break missingId;
            }
            // As with the status bar, the media bar view has already passed its null check before
            // DashboardMediaBarBinding.bind wraps it.
            DashboardMediaBarBinding dashboardMediaBarBinding = DashboardMediaBarBinding.bind(mediaBar);

            id = R.id.navigationView;
            NavigationView navigationView = (NavigationView) ViewFinder.findView(rootView, id);
            if (navigationView == null) {
                break missingId;
            }

            id = R.id.oilEngineVertical;
            OilVerticalLifeBarView oilEngineVertical = (OilVerticalLifeBarView) ViewFinder.findView(rootView, id);
            if (oilEngineVertical == null) {
                break missingId;
            }

            id = R.id.oilMaintenanceBars;
            android.widget.FrameLayout oilMaintenanceBars = (android.widget.FrameLayout) ViewFinder.findView(rootView, id);
            if (oilMaintenanceBars == null) {
                break missingId;
            }

            id = R.id.oilTransVertical;
            OilVerticalLifeBarView oilTransVertical = (OilVerticalLifeBarView) ViewFinder.findView(rootView, id);
            if (oilTransVertical == null) {
                break missingId;
            }

            id = R.id.oilVerticalBars;
            android.widget.FrameLayout oilVerticalBars = (android.widget.FrameLayout) ViewFinder.findView(rootView, id);
            if (oilVerticalBars == null) {
                break missingId;
            }

            id = R.id.pipaStatusChip;
            TextView pipaStatusChip = (TextView) ViewFinder.findView(rootView, id);
            if (pipaStatusChip == null) {
                break missingId;
            }

            id = R.id.proPromoChip;
            TextView proPromoChip = (TextView) ViewFinder.findView(rootView, id);
            if (proPromoChip == null) {
                break missingId;
            }

            id = R.id.textConnectionHint;
            TextView textConnectionHint = (TextView) ViewFinder.findView(rootView, id);
            if (textConnectionHint == null) {
                break missingId;
            }

            id = R.id.tripStatsBar;
            TextView tripStatsBar = (TextView) ViewFinder.findView(rootView, id);
            if (tripStatsBar == null) {
                break missingId;
            }

            id = R.id.updateAvailableChip;
            TextView updateAvailableChip = (TextView) ViewFinder.findView(rootView, id);
            if (updateAvailableChip == null) {
                break missingId;
            }

            // Reached only when every lookup above returned non-null. rootView is cast again for
            // the rootView field, and the arguments follow the constructor's parameter list in
            // exactly the same order.
            return new ActivityDashboardBinding((DrawerLayout) rootView, alertEdgePulse, bannerBattery,
                    bannerCoolant, bannerSpeed, btnConnectOverlay, btnConnectOverlayDismiss,
                    btnDashboardMenu, btnFreeOfflineSubscribe, btnPipa, btnQuickOilChange,
                    cockpitBackdrop, cockpitLabelBattery, cockpitLabelGear, connectOverlay,
                    dashboardRoot, dashboardStatusBarBinding, drawerLayout, freeOfflineOverlay,
                    gaugeBattery, gaugeCanvas, gaugeClusterRing, gaugeCoolant, gaugeGear, gaugeRpm,
                    gaugeSpeed, hostBattery, hostCoolant, hostGear, hostRpm, hostSpeed,
                    interactiveRoadBackground, dashboardMediaBarBinding, navigationView,
                    oilEngineVertical, oilTransVertical, oilVerticalBars, pipaStatusChip,
                    proPromoChip, tripStatsBar, updateAvailableChip);
        }
        // getResourceName returns the package:type/entry form, for example
        // "com.veltaria.app:id/bannerSpeed" when bannerSpeed is absent.
        String missingId = rootView.getResources().getResourceName(id);
        // Reached only through a break, so id is the first required id that had no view. The
        // message joins a fixed prefix to that resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
