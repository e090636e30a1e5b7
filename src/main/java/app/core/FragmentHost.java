/*
 * Multi-role host whose four Object fields change meaning with the constructor that built the
 * instance; each method casts those fields back to the types it expects. Built from an activity,
 * it gates an OBD connection on the Bluetooth adapter, runtime permissions and transport settings,
 * then hands off to auto-connect or a transport picker. Built for fragments, it keeps added
 * fragments in a list and active records in a map keyed by who. Other constructors make it an
 * animation-cancel listener, a glyph metadata index, an action-mode callback adapter, a dependency
 * sorter or a ViewPager2 accessibility updater. Calling a method on an instance from a
 * non-matching constructor fails at the cast.
 */
package app.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.appcompat.view.menu.MenuWrapperICS;
import androidx.core.internal.view.SupportMenuItem;
import androidx.viewpager2.widget.ViewPager2;

import com.veltaria.app.R;
import com.veltaria.app.obd.Elm327ForegroundService;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class FragmentHost implements CancelListener {
    /**
     * These fields are typed Object because each constructor stores different kinds of values in
     * them; the casts in each method show which layout that method expects.
     */
    public final Object fragments;
    public final Object active;
    public Object callback;
    public Object permissions;

    /**
     * Activity layout: fragments holds the activity, and callback and permissions hold launchers
     * registered on it for the Bluetooth and notification permission requests; the result handlers
     * are told apart by ids 0 and 1.
     */
    public FragmentHost(ActivityHost activity, SpeechCallback speech) {
        this.fragments = activity;
        this.active = new ArrayList();
        this.callback = activity.registerForResult(new PermissionResultHandler(this, 0), new ResultContract(1));
        this.permissions = activity.registerForResult(new PermissionResultHandler(this, 1), new ResultContract(2));
    }

    @Override
    public void cancelAnimation() {
        // Used with the view/container constructor. It stops the view's animation, ends its
        // pending transition in the container, and only then completes the cancellation signal.
        // The operation is named in the verbose log.
        View view = (View) this.fragments;
        view.clearAnimation();
        ((ViewGroup) this.active).endViewTransition(view);
        ((EffectInfo) this.callback).complete();
        if (Log.isLoggable("FragmentManager", 2)) {
            Log.v("FragmentManager", "Animation from operation " + ((CollectionItem) this.permissions) + " has been cancelled.");
        }
    }

    /**
     * Checks run in this order: the adapter must exist and be enabled, then the Bluetooth
     * permissions must be granted, and only then is speech invoked. A disabled adapter shows a
     * long toast, and a missing permission launches the request instead.
     */
    public void checkBluetoothAndConnect(SpeechCallback speech) {
        ActivityHost activity = (ActivityHost) this.fragments;
        BluetoothManager manager = activity.getSystemService(BluetoothManager.class);
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        if (adapter == null || !adapter.isEnabled()) {
            Toast.makeText(activity, R.string.obd_bluetooth_off, Toast.LENGTH_LONG).show();
            return;
        }
        if (!AppHelpers.hasBluetoothPermissions(activity)) {
            String[] perms = AppHelpers.getBluetoothPermissions();
            ((androidx.activity.result.ActivityResultLauncher) this.callback).launch(perms);
            return;
        }
        speech.invoke();
    }

    /**
     * On API 33 and above, POST_NOTIFICATIONS must be granted before checkConnectionState runs. If
     * it is missing, it is requested through the permissions launcher and checkConnectionState is
     * not called here. Older versions go straight to the state check.
     */
    public void requestNotificationPermission() {
        int i = Build.VERSION.SDK_INT;
        if (i >= 33 && i >= 33) {
            ActivityHost context = (ActivityHost) this.fragments;
            boolean granted = ObdUtils.getPermissionStatus(context,
                    "android.permission.POST_NOTIFICATIONS") == 0;
            if (!granted) {
                String permission = "android.permission.POST_NOTIFICATIONS";
                ((androidx.activity.result.ActivityResultLauncher) this.permissions).launch(permission);
            } else {
                checkConnectionState();
            }
        } else {
            checkConnectionState();
        }
    }

    public void connectObd() {
        ActivityHost ctx = (ActivityHost) this.fragments;

        // ─── معالجة Wi-Fi بشكل منفصل ───
        SharedPreferences prefs = ctx.getApplicationContext().getSharedPreferences("obd_prefs", Context.MODE_PRIVATE);
        // A missing preference falls back to classic Bluetooth.
        String transportName = prefs.getString("transport_type", "classic");
        TransportType transport = VehicleUtils.parseVehicleType(transportName);

        // A remembered Wi-Fi adapter skips every Bluetooth check below and goes straight to the
        // notification permission step.
        if (transport == TransportType.WIFI && AppHelpers.isDeviceRemembered(ctx)) {
            requestNotificationPermission();
            return;
        }

        BluetoothManager manager = ctx.getSystemService(BluetoothManager.class);
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        if (adapter == null || !adapter.isEnabled()) {
            // Duration 1 is Toast.LENGTH_LONG, the same as in checkBluetoothAndConnect.
            Toast.makeText(ctx, R.string.obd_bluetooth_off, 1).show();
            return;
        }

        if (!AppHelpers.hasBluetoothPermissions(ctx)) {
            String[] perms = AppHelpers.getBluetoothPermissions();
            ((androidx.activity.result.ActivityResultLauncher) this.callback).launch(perms);
        } else {
            // With permissions already granted, the flow continues to the notification permission
            // and then to the connection state check.
            requestNotificationPermission();
        }
    }

    /**
     * Fragment-store layout: active maps each fragment's who to its record. A who that already
     * holds a non-null record is left unchanged, so the first record added wins.
     */
    public void makeActive(FragmentRecord fc) {
        Controller f = fc.fragment;
        String key = f.who;
        Object prev = ((HashMap) this.active).get(key);
        if (prev != null)
            return;
        HashMap m = (HashMap) this.active;
        m.put(f.who, fc);
        if (Log.isLoggable("FragmentManager", 2))
            Log.v("FragmentManager", "Added fragment to active set " + f);

    }

    /**
     * The who key is kept with a null value instead of being removed, so getFragmentStates still
     * yields a null slot for it. Retaining fragments are also dropped from the retained-state
     * holder in permissions. The log line is written only if a non-null record was replaced.
     */
    public void makeInactive(FragmentRecord fc) {
        Controller f = fc.fragment;
        if (f.retaining)
            ((RetainedState) this.permissions).removeRetained(f);

        Object prev = ((HashMap) this.active).put(f.who, null);
        if (prev == null)
            return;

        if (Log.isLoggable("FragmentManager", 2)) {
            Log.v("FragmentManager", "Removed fragment from active set " + f);
        }
    }

    /**
     * Builds one of three empty layouts. 2 gives the fragment store: an added list plus two maps,
     * with permissions left unset. 6 gives an array map, a sparse array, a resource cache and a
     * second array map. Any other value gives an object pool of 10, the array map used by
     * visitDependency, a list and a set.
     */
    public FragmentHost(int t) {
        switch (t) {
            case 2:
                fragments = new ArrayList();
                active = new HashMap();
                callback = new HashMap();
                break;
            case 6:
                this.fragments = new ArrayMap(0);
                this.active = new SparseArray();
                this.callback = new ResourceCache();
                this.permissions = new ArrayMap(0);
                break;
            default:
                this.fragments = new ObjectPool(10);
                this.active = new ArrayMapBase(0);
                this.callback = new ArrayList();
                this.permissions = new HashSet();
                return;
        }

    }

    /**
     * Glyph-index layout. For each entry in the metadata table's list in slot 6, it stores the
     * entry's codepoint as chars in active and inserts the metadata into the GlyphNode in
     * callback. The typeface is kept in permissions.
     */
    public FragmentHost(Typeface typeface, MetadataTable metadataList) {
        this.permissions = typeface;
        this.fragments = metadataList;
        this.callback = new GlyphNode(1024);
        // The entry count sits at the start of the vector in slot 6.
        int listOffset = metadataList.offset(6);
        int count;
        if (listOffset != 0) {
            // The slot offset is relative to the table position, and the int stored there is a
            // relative offset to the vector, whose first int is its length. Example: a field at
            // position 100 holding 20 puts the vector at 120, and the count is read from 120.
            int start = listOffset + metadataList.position;
            int vectorStart = ((ByteBuffer) metadataList.buffer).getInt(start) + start;
            count = ((ByteBuffer) metadataList.buffer).getInt(vectorStart);
        } else {
            count = 0;
        }
        // Two chars per entry fit any codepoint, because Character.toChars writes one char in the
        // BMP and a surrogate pair above it. A BMP codepoint leaves its second char as zero.
        this.active = new char[count * 2];
        // The same slot is read again for the loop bound, so size equals count.
        int sizeOffset = metadataList.offset(6);
        int size;
        if (sizeOffset != 0) {
            int start = sizeOffset + metadataList.position;
            int vectorStart = ((ByteBuffer) metadataList.buffer).getInt(start) + start;
            size = ((ByteBuffer) metadataList.buffer).getInt(vectorStart);
        } else {
            size = 0;
        }
        for (int index = 0; index < size; index++) {
            GlyphMetadata metadata = new GlyphMetadata(this, index);
            GlyphItem item = metadata.getItem();
            int idOffset = item.offset(4);
            // An absent id field reads as codepoint 0.
            int codepoint = idOffset != 0 ? ((ByteBuffer) item.buffer).getInt(idOffset + item.position) : 0;
            // Entry i always starts at char 2*i, whether or not the previous codepoint used both
            // of its chars, so entry i occupies chars 2i and 2i+1.
            int charIndex = index * 2;
            Character.toChars(codepoint, (char[]) this.active, charIndex);
            // Entries with no codepoints are rejected before insertion, because end would
            // otherwise be -1.
            Checks.checkArgument("invalid metadata codepoint length", metadata.getCodepointCount() > 0);
            int end = metadata.getCodepointCount() - 1;
            ((GlyphNode) this.callback).put(metadata, 0, end);
        }
    }

    /**
     * Action-mode layout: active holds the context, fragments the framework ActionMode.Callback,
     * callback the cached ActionModeWrappers, and permissions the cache from MenuBuilder to Menu.
     */
    public FragmentHost(Context context, ActionMode.Callback actionCallback) {
        this.active = context;
        this.fragments = actionCallback;
        this.callback = new ArrayList();
        this.permissions = new ArrayMapBase(0);
    }

    /**
     * A fragment already in the list throws IllegalStateException. The add is synchronized on the
     * list, the same lock getAddedFragments takes for its copy, and the added flag is set only
     * after insertion.
     */
    public void addFragment(Controller fragment) {
        if (((ArrayList)this.fragments).contains(fragment)) {
            throw new IllegalStateException("Fragment already added: ".concat(String.valueOf(fragment)));
        } else {
            synchronized (((ArrayList)this.fragments)) {
                ((ArrayList)this.fragments).add(fragment);
            }
            fragment.added = true;

        }
    }

    /**
     * Depth-first topological sort over the dependency map in active: every dependency of product
     * is appended to sorted before product itself. visited holds only the current recursion path,
     * so meeting a node already on it means a cycle and throws. A node finished earlier is skipped
     * through sorted. Example: with A depending on B and B on C, visiting A appends C, then B,
     * then A.
     */
    public void visitDependency(Object product, ArrayList sorted, HashSet visited) {
        if (sorted.contains(product)) {
            return;
        }

        if (visited.contains(product)) {
            throw new RuntimeException("This graph contains cyclic dependencies");
        }

        visited.add(product);


        ArrayList deps = (ArrayList) ((ArrayMapBase) this.active).get(product);

        if (deps != null) {
            int size = deps.size();
            for (int i = 0; i < size; i++) {
                Object dep = deps.get(i);
                visitDependency(dep, sorted, visited);
            }
        }

        // Taking the node off the path once its dependencies are done lets other branches reach it
        // later without a false cycle report.
        visited.remove(product);

        sorted.add(product);
    }

    /**
     * Direct lookup in the active map by who. A missing key and a key nulled by makeInactive both
     * return null.
     */
    public Controller getFragmentByTag(String tag) {
        FragmentRecord active = (FragmentRecord) ((HashMap) this.active).get(tag);
        if (active != null) {
            return active.fragment;
        } else {
            return null;
        }
    }
    /**
     * Walks every non-null active record. A fragment whose who matches is returned; otherwise the
     * search recurses into that fragment's child manager store. The first hit in HashMap iteration
     * order wins.
     */
    public Controller findFragmentByTag(String tag) {
        for (FragmentRecord record : ((HashMap<String, FragmentRecord>) this.active).values()) {
            if (record == null) {
                continue;
            }
            Controller f = record.fragment;
            if (!tag.equals(f.who)) {
                f = f.childManager.store.findFragmentByTag(tag);
            }
            if (f != null) {
                return f;
            }
        }
        return null;
    }
    /**
     * Animation-cancel layout read by cancelAnimation: the animated view, its container, the
     * signal to complete, and the operation named in the log.
     */
    public FragmentHost(View view, ViewGroup container, EffectInfo cancellationSignal, CollectionItem operation) {
        this.fragments = view;
        this.active = container;
        this.callback = cancellationSignal;
        this.permissions = operation;
    }

    /**
     * Returns the cached wrapper whose wrapped mode is the same instance as real, compared by
     * identity. Otherwise it wraps real with the stored context and caches the result, so each
     * support action mode maps to one framework wrapper.
     */
    public ActionModeWrapper getActionModeWrapper(androidx.appcompat.view.ActionMode real) {
        ArrayList<ActionModeWrapper> modes = ((ArrayList<ActionModeWrapper>) this.callback);
        int count = modes.size();

        for (int i = 0; i < count; i++) {
            ActionModeWrapper candidate = modes.get(i);
            if (candidate != null && candidate.wrapped == real) {
                return candidate;
            }
        }

        ActionModeWrapper result = new ActionModeWrapper((Context) this.active, real);
        modes.add(result);
        return result;
    }


    public boolean onActionItemClicked2(androidx.appcompat.view.ActionMode mode, MenuItem item) {
        // The support mode and item are converted to framework types before the framework callback
        // is called; the item must be a SupportMenuItem or the cast fails.
        return ((ActionMode.Callback) this.fragments).onActionItemClicked(getActionModeWrapper(mode), new MenuItemWrapperICS((Context) this.active, (SupportMenuItem) item));
    }

    public boolean onCreateActionMode2(androidx.appcompat.view.ActionMode mode, MenuBuilder menu) {
        ActionModeWrapper wrapper = getActionModeWrapper(mode);
        ArrayMapBase<MenuBuilder, Menu> menus = (ArrayMapBase<MenuBuilder, Menu>) this.permissions;
        Menu callbackMenu = menus.get(menu);
        // One MenuWrapperICS is made per menu on first use and reused afterward.
        if (callbackMenu == null) {
            callbackMenu = new MenuWrapperICS((Context) this.active, menu);
            menus.put(menu, callbackMenu);
        }
        return ((ActionMode.Callback) this.fragments).onCreateActionMode(wrapper, callbackMenu);
    }

    /**
     * Copies only the non-null records, so fragments cleared by makeInactive are left out.
     */
    public ArrayList getActiveFragments() {
        ArrayList<FragmentRecord> result = new ArrayList<>();
        for (FragmentRecord record : ((HashMap<String, FragmentRecord>) this.active).values()) {
            if (record != null) {
                result.add(record);
            }
        }
        return result;
    }

    /**
     * Unlike getActiveFragments, this keeps one entry per key and adds null for a record cleared
     * by makeInactive, so the list size equals the map's key count.
     */
    public ArrayList getFragmentStates() {
        ArrayList<Controller> result = new ArrayList<>();
        for (FragmentRecord record : ((HashMap<String, FragmentRecord>) this.active).values()) {
            if (record != null) {
                result.add(record.fragment);
            } else {
                result.add(null);
            }
        }
        return result;
    }

    public List getAddedFragments() {
        // An empty list returns the shared immutable empty list without locking. Otherwise a copy
        // is taken under the list's lock, so callers can iterate it while fragments are being
        // added.
        if (((ArrayList<Controller>) this.fragments).isEmpty()) {
            return Collections.emptyList();
        }
        synchronized (((ArrayList<Controller>) this.fragments)) {
            return new ArrayList<>(((ArrayList<Controller>) this.fragments));
        }
    }

    /**
     * The connected state shows an already-connected toast. Any state other than connecting or
     * connected auto-connects to the last saved MAC, or opens the transport picker if no MAC is
     * saved or it is blank.
     */
    public void checkConnectionState() {
        // Ordinals 2 and 4 are connecting states, 3 is connected.
        int ordinal = Elm327ForegroundService.state.ordinal();
        if (ordinal != 2) {
            if (ordinal == 3) {
                Toast.makeText((ActivityHost) this.fragments, R.string.obd_already_connected, Toast.LENGTH_SHORT).show();
                return;
            }
            if (ordinal != 4) {
                ActivityHost context = (ActivityHost) this.fragments;
                String lastMac = context.getApplicationContext().getSharedPreferences("obd_prefs", Context.MODE_PRIVATE)
                        .getString("LAST_CONNECTED_DEVICE_MAC", null);
                if (lastMac != null && !StringUtils.isBlank(lastMac)) {
                    ObdUtilKt.requestAutoConnect(context);
                } else {
                    showTransportPicker();
                }
                return;
            }
        }
        // Reached only for ordinals 2 and 4.
        Toast.makeText((ActivityHost) this.fragments, R.string.obd_connecting, Toast.LENGTH_SHORT).show();
    }

    public void showTransportPicker() {
        ActivityHost activity = (ActivityHost) this.fragments;
        // Item positions 0, 1 and 2 map to classic, BLE and Wi-Fi in this order, and the click
        // listener receives that position.
        String[] transportNames = {
                activity.getString(R.string.obd_transport_classic),
                activity.getString(R.string.obd_transport_ble),
                activity.getString(R.string.obd_transport_wifi)
        };

        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setTitle(R.string.obd_transport_picker_title);
        builder.setItems((CharSequence[]) transportNames, new WifiDialogClickListener(this, 0));
        // Cancel has no listener and just closes the dialog.
        builder.setNegativeButton(R.string.action_cancel, null);
        builder.show();
    }

    /**
     * Pager layout: permissions holds the ViewPager2, fragments holds page command 0 for paging
     * forward, and active holds page command 1 for paging back.
     */
    public FragmentHost(ViewPager2 pager) {
        this.permissions = pager;
        fragments = new PageActionCommand(this, 0);
        active = new PageActionCommand(this, 1);
    }

    public void updatePageAccessibility() {
        ViewPager2 viewpager = (ViewPager2) this.permissions;
        // All four page actions are cleared first, so the actions re-added below always match the
        // current state. None are re-added when there is no adapter, no items, or user input is
        // disabled.
        ViewAccessibility.removeAction(viewpager, android.R.id.accessibilityActionPageLeft);
        ViewAccessibility.notifyStateChanged(viewpager, 0);
        ViewAccessibility.removeAction(viewpager, android.R.id.accessibilityActionPageRight);
        ViewAccessibility.notifyStateChanged(viewpager, 0);
        ViewAccessibility.removeAction(viewpager, android.R.id.accessibilityActionPageUp);
        ViewAccessibility.notifyStateChanged(viewpager, 0);
        ViewAccessibility.removeAction(viewpager, android.R.id.accessibilityActionPageDown);
        ViewAccessibility.notifyStateChanged(viewpager, 0);

        if (viewpager.getAdapter() == null) return;
        int itemCount = viewpager.getAdapter().getItemCount();
        if (itemCount == 0) return;
        if (!viewpager.isUserInputEnabled()) return;

        int toLeft;
        int toRight;
        boolean rtl;

        if (viewpager.getOrientation() == 0) {
            rtl = viewpager.getLayoutDirection() == 1;
            // For horizontal pagers, forward is page-right in LTR and page-left in RTL (layout
            // direction 1). Vertical pagers use page-down for forward and page-up for back.
            toLeft = rtl ? android.R.id.accessibilityActionPageLeft : android.R.id.accessibilityActionPageRight;
            toRight = rtl ? android.R.id.accessibilityActionPageRight : android.R.id.accessibilityActionPageLeft;
        } else {
            rtl = false;
            toLeft = android.R.id.accessibilityActionPageDown;
            toRight = android.R.id.accessibilityActionPageUp;
        }

        PageActionCommand accessibilityProvider = (PageActionCommand) this.active;
        PageActionCommand accessibilityProvider2 = (PageActionCommand) this.fragments;

        // Forward is offered only before the last page, and back only after the first. With 3
        // items, page 0 gets only forward, page 1 gets both, and page 2 gets only back.
        if (viewpager.getCurrentItem() < itemCount - 1) {
            ViewAccessibility.replaceAction(viewpager, new NodeAction(toLeft), accessibilityProvider2);
        }

        if (viewpager.getCurrentItem() > 0) {
            ViewAccessibility.replaceAction(viewpager, new NodeAction(toRight), accessibilityProvider);
        }
    }


}
