/*
 * Gives typed access to the home screen's views: buttons, cards, text fields, a switch, two
 * LinearLayout groups, a toolbar and four quick tiles. Each tile is wrapped in its own
 * ItemHomeQuickTileBinding. inflate builds R.layout.activity_main and hands the root to bind,
 * which checks each required id in the written order and binds each tile subtree as it goes. It
 * then either builds the instance or throws, naming the first absent id. getRoot returns the same
 * LinearLayout stored in rootView.
 */
package com.veltaria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltaria.app.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.materialswitch.MaterialSwitch;

import app.core.ViewFinder;

public final class ActivityMainBinding {

    /**
     * Root of the tree passed to bind. It must be a LinearLayout for the cast in bind, and getRoot
     * returns it.
     */
    public final LinearLayout rootView;

    public final MaterialButton btnConnectCar;

    public final MaterialButton btnOpenPermissions;

    public final MaterialButton btnToggleMore;

    public final MaterialCardView cardChecklist;

    public final MaterialCardView cardReminders;

    /**
     * The tile fields hold nested bindings rather than views. Each wraps the subtree found under
     * its tile id, so a tile's inner views are reached through that binding, not through this
     * class.
     */
    public final ItemHomeQuickTileBinding cardTileDashboard;

    public final ItemHomeQuickTileBinding cardTileDiagnostics;

    public final ItemHomeQuickTileBinding cardTileOil;

    public final ItemHomeQuickTileBinding cardTileSos;

    public final MaterialCardView cardTips;

    /**
     * Plain LinearLayout references; this class does not show, hide or fill either group.
     */
    public final LinearLayout groupExtraCards;

    public final LinearLayout groupMoreContent;

    /**
     * Found by id only; this class never reads or changes its checked state.
     */
    public final MaterialSwitch switchObdOnlyMode;

    public final TextView textAppVersion;

    public final TextView textChecklistDesc;

    public final TextView textChecklistSummary;

    public final TextView textConnectionStatus;

    public final TextView textReminderSummary;

    public final TextView textRemindersDesc;

    public final TextView textTipOfDay;

    public final MaterialToolbar toolbar;

    /**
     * Stores references as given, with no checks. Tile arguments are bindings, so a caller
     * building this directly must bind each tile first.
     */
    public ActivityMainBinding(LinearLayout rootView,
            MaterialButton btnConnectCar, MaterialButton btnOpenPermissions,
            MaterialButton btnToggleMore, MaterialCardView cardChecklist,
            MaterialCardView cardReminders,
            ItemHomeQuickTileBinding cardTileDashboard,
            ItemHomeQuickTileBinding cardTileDiagnostics,
            ItemHomeQuickTileBinding cardTileOil,
            ItemHomeQuickTileBinding cardTileSos, MaterialCardView cardTips,
            LinearLayout groupExtraCards, LinearLayout groupMoreContent,
            MaterialSwitch switchObdOnlyMode, TextView textAppVersion,
            TextView textChecklistDesc, TextView textChecklistSummary,
            TextView textConnectionStatus, TextView textReminderSummary,
            TextView textRemindersDesc, TextView textTipOfDay,
            MaterialToolbar toolbar) {
        // Positional assignments where several parameters share a type, such as the seven
        // TextViews. Swapped arguments would compile and pair a field with the wrong view.
        this.rootView = rootView;
        this.btnConnectCar = btnConnectCar;
        this.btnOpenPermissions = btnOpenPermissions;
        this.btnToggleMore = btnToggleMore;
        this.cardChecklist = cardChecklist;
        this.cardReminders = cardReminders;
        this.cardTileDashboard = cardTileDashboard;
        this.cardTileDiagnostics = cardTileDiagnostics;
        this.cardTileOil = cardTileOil;
        this.cardTileSos = cardTileSos;
        this.cardTips = cardTips;
        this.groupExtraCards = groupExtraCards;
        this.groupMoreContent = groupMoreContent;
        this.switchObdOnlyMode = switchObdOnlyMode;
        this.textAppVersion = textAppVersion;
        this.textChecklistDesc = textChecklistDesc;
        this.textChecklistSummary = textChecklistSummary;
        this.textConnectionStatus = textConnectionStatus;
        this.textReminderSummary = textReminderSummary;
        this.textRemindersDesc = textRemindersDesc;
        this.textTipOfDay = textTipOfDay;
        this.toolbar = toolbar;
    }

    /**
     * Returns the same object as rootView on every call; no inflation or lookup happens here.
     */
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true requires a non-null parent. Inflation uses attachToRoot false so root is
     * the layout's own top view, and addView then attaches it only if asked.
     */
    public static ActivityMainBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMainBinding bind(View rootView) {
        int id;
        // Labeled block: any null lookup breaks out to the error path with id set to the id just
        // tried, so only the first absent view in this order is reported.
        missingId: {
            id = R.id.btnConnectCar;
            MaterialButton btnConnectCar = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
            if (btnConnectCar == null) {
                break missingId;
            }

            id = R.id.btnOpenPermissions;
            MaterialButton btnOpenPermissions = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
            if (btnOpenPermissions == null) {
                break missingId;
            }

            id = R.id.btnToggleMore;
            MaterialButton btnToggleMore = (MaterialButton) ViewFinder.findChildViewById(rootView, id);
            if (btnToggleMore == null) {
                break missingId;
            }

            id = R.id.cardChecklist;
            MaterialCardView cardChecklist = (MaterialCardView) ViewFinder.findChildViewById(rootView, id);
            if (cardChecklist == null) {
                break missingId;
            }

            id = R.id.cardHomeSummary;
            MaterialCardView cardHomeSummary = (MaterialCardView) ViewFinder.findChildViewById(rootView, id);
            if (cardHomeSummary == null) {
                break missingId;
            }

            id = R.id.cardReminders;
            MaterialCardView cardReminders = (MaterialCardView) ViewFinder.findChildViewById(rootView, id);
            if (cardReminders == null) {
                break missingId;
            }

            id = R.id.cardTileDashboard;
            // Tile roots are fetched as plain View, so no cast can fail here; what type the tile
            // view must be is left to ItemHomeQuickTileBinding.bind.
            View cardTileDashboard = ViewFinder.findChildViewById(rootView, id);
            if (cardTileDashboard == null) {
                break missingId;
            }
            // The tile is bound right after its presence check and before later lookups. An
            // exception thrown inside the nested bind therefore stops this method before the
            // remaining ids are checked, and it propagates unchanged rather than as the
            // missing-view error below.
            ItemHomeQuickTileBinding binding_cardTileDashboard = ItemHomeQuickTileBinding.bind(cardTileDashboard);

            id = R.id.cardTileDiagnostics;
            View cardTileDiagnostics = ViewFinder.findChildViewById(rootView, id);
            if (cardTileDiagnostics == null) {
                break missingId;
            }
            ItemHomeQuickTileBinding binding_cardTileDiagnostics = ItemHomeQuickTileBinding.bind(cardTileDiagnostics);

            id = R.id.cardTileOil;
            View cardTileOil = ViewFinder.findChildViewById(rootView, id);
            if (cardTileOil == null) {
                break missingId;
            }
            ItemHomeQuickTileBinding binding_cardTileOil = ItemHomeQuickTileBinding.bind(cardTileOil);

            id = R.id.cardTileSos;
            View cardTileSos = ViewFinder.findChildViewById(rootView, id);
            if (cardTileSos == null) {
                break missingId;
            }
            ItemHomeQuickTileBinding binding_cardTileSos = ItemHomeQuickTileBinding.bind(cardTileSos);

            id = R.id.cardTips;
            MaterialCardView cardTips = (MaterialCardView) ViewFinder.findChildViewById(rootView, id);
            if (cardTips == null) {
                break missingId;
            }

            id = R.id.groupExtraCards;
            LinearLayout groupExtraCards = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
            if (groupExtraCards == null) {
                break missingId;
            }

            id = R.id.groupMoreContent;
            LinearLayout groupMoreContent = (LinearLayout) ViewFinder.findChildViewById(rootView, id);
            if (groupMoreContent == null) {
                break missingId;
            }

            id = R.id.switchObdOnlyMode;
            MaterialSwitch switchObdOnlyMode = (MaterialSwitch) ViewFinder.findChildViewById(rootView, id);
            if (switchObdOnlyMode == null) {
                break missingId;
            }

            id = R.id.textAppVersion;
            TextView textAppVersion = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (textAppVersion == null) {
                break missingId;
            }

            id = R.id.textChecklistDesc;
            TextView textChecklistDesc = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (textChecklistDesc == null) {
                break missingId;
            }

            id = R.id.textChecklistSummary;
            TextView textChecklistSummary = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (textChecklistSummary == null) {
                break missingId;
            }

            id = R.id.textConnectionStatus;
            TextView textConnectionStatus = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (textConnectionStatus == null) {
                break missingId;
            }

            id = R.id.textReminderSummary;
            TextView textReminderSummary = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (textReminderSummary == null) {
                break missingId;
            }

            id = R.id.textRemindersDesc;
            TextView textRemindersDesc = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (textRemindersDesc == null) {
                break missingId;
            }

            id = R.id.textTipOfDay;
            TextView textTipOfDay = (TextView) ViewFinder.findChildViewById(rootView, id);
            if (textTipOfDay == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = (MaterialToolbar) ViewFinder.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Reached only once every id was found and every tile bound. The root cast here is the
            // last check.
            return new ActivityMainBinding((LinearLayout) rootView, btnConnectCar, btnOpenPermissions,
                    btnToggleMore, cardChecklist, cardReminders, binding_cardTileDashboard,
                    binding_cardTileDiagnostics, binding_cardTileOil, binding_cardTileSos,
                    cardTips, groupExtraCards, groupMoreContent, switchObdOnlyMode,
                    textAppVersion, textChecklistDesc, textChecklistSummary, textConnectionStatus,
                    textReminderSummary, textRemindersDesc, textTipOfDay, toolbar);
        }
        // Converts the failing numeric id to its resource name. A missing toolbar, for example,
        // gives a name ending in id/toolbar, so the message identifies the view.
        String missingId = rootView.getResources().getResourceName(id);
        // Any caller of inflate or bind receives this exception type when a required view in this
        // layout is absent.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
