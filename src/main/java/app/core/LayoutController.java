/*
 * Keeps the gauge hosts in a FrameLayout in step with a list of GaugeSlotLayout fractions. The
 * constructor hooks a layout-change handler onto the container and gives each host callbacks for
 * layout changes, bring-to-front and delete requests. setSlots and applySlots turn fractions into
 * pixel layout params, and saveLayout turns the hosts' params back into fractions, replaces slots
 * and writes them as JSON. Both directions scale by the container's current size, so neither does
 * useful work before the container has been measured.
 */
package app.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.veltaria.app.ui.ResizableGaugeHost;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Places the dashboard's gauge hosts in their container from GaugeSlotLayout fractions, and saves
 * the layout (gauge_layout_prefs/layout_json, as DashboardTask reads it) after the user drags or
 * resizes a gauge in edit mode.
 */
public final class LayoutController {
    public final FrameLayout container;
    public final Map<GaugeId, ResizableGaugeHost> hosts;
    /**
     * Raw list whose items are cast to GaugeSlotLayout; it holds the defaults until setSlots or
     * saveLayout replaces it.
     */
    public List slots = GaugeLayoutUtils.defaultSlots;
    /** Gauges kept hidden whatever their slot says (those that need access, without it). */
    public Set<GaugeId> locked = Collections.emptySet();

    public LayoutController(FrameLayout container, Map<GaugeId, ResizableGaugeHost> hosts) {
        this.container = container;
        this.hosts = hosts;
        container.addOnLayoutChangeListener(new LayoutChangeHandler(1, this));
        for (ResizableGaugeHost host : hosts.values()) {
            host.setOnLayoutChanged(new LayoutSaver(this));
            host.setOnBringToFront(new HostAction(this, 0));
            host.setOnDeleteRequested(new HostAction(this, 1));
        }
    }

    public void setSlots(List slots) {
        this.slots = slots;
        // The slots are stored even while the container has no size, since at width or height 0
        // every computed size and margin would round to 0.
        if (container.getWidth() > 0 && container.getHeight() > 0) {
            applySlots(slots);
        }
    }

    /** Sets each host's size, position and visibility; unchanged params are left alone, so no layout loop starts. */
    public void applySlots(List slots) {
        int width = container.getWidth();
        int height = container.getHeight();
        for (Object item : slots) {
            GaugeSlotLayout slot = (GaugeSlotLayout) item;
            ResizableGaugeHost host = hosts.get(slot.slotId);
            if (host == null) {
                continue;
            }
            // Example: in a 1000 by 600 container, widthPct 0.25 gives 250 px and heightPct 0.333
            // gives 199.8, rounded to 200.
            int w = Math.round(slot.widthPct * width);
            int h = Math.round(slot.heightPct * height);
            int left = Math.round(slot.leftPct * width);
            int top = Math.round(slot.topPct * height);
            // Params of another type count as missing, so in that case the host always gets fresh
            // FrameLayout params.
            FrameLayout.LayoutParams old = host.getLayoutParams() instanceof FrameLayout.LayoutParams
                    ? (FrameLayout.LayoutParams) host.getLayoutParams() : null;
            if (old == null || old.width != w || old.height != h || old.leftMargin != left || old.topMargin != top) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
                // TOP|LEFT makes the margins offsets from the container's top-left corner, the
                // same origin the fractions use.
                lp.gravity = Gravity.TOP | Gravity.LEFT;
                lp.leftMargin = left;
                lp.topMargin = top;
                host.setLayoutParams(lp);
            }
            // Visibility is set even when the params were kept, and a locked gauge stays GONE even
            // if its slot is visible.
            host.setVisibility(slot.visible && !locked.contains(slot.slotId) ? View.VISIBLE : View.GONE);
        }
    }

    public void setEditMode(boolean editMode) {
        for (ResizableGaugeHost host : hosts.values()) {
            host.setEditMode(editMode);
        }
    }

    /**
     * True when any host is in edit mode; an empty map gives false.
     */
    public boolean isEditMode() {
        for (ResizableGaugeHost host : hosts.values()) {
            if (host.getEditMode()) {
                return true;
            }
        }
        return false;
    }

    /** Reads the hosts' current places back into slots and stores them. */
    public void saveLayout(Context context) {
        int width = container.getWidth();
        int height = container.getHeight();
        // Without a measured container the divisions below would give infinite or NaN fractions,
        // so nothing is saved.
        if (width <= 0 || height <= 0) {
            return;
        }
        List<GaugeSlotLayout> current = new ArrayList<>();
        JSONArray array = new JSONArray();
        try {
            for (Object item : slots) {
                GaugeSlotLayout slot = (GaugeSlotLayout) item;
                ResizableGaugeHost host = hosts.get(slot.slotId);
                // Such a slot is carried into the new list as it was but gets no entry in the JSON
                // written below.
                if (host == null || !(host.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
                    current.add(slot);
                    continue;
                }
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) host.getLayoutParams();
                // Inverse of applySlots: a 200 px height in a 600 px container stores 0.3333 even
                // if the slot held 0.333, so values drift slightly with each save.
                GaugeSlotLayout moved = new GaugeSlotLayout(slot.slotId, lp.leftMargin / (float) width,
                        lp.topMargin / (float) height, lp.width / (float) width, lp.height / (float) height, slot.visible);
                current.add(moved);
                array.put(new JSONObject().put("id", moved.slotId.key).put("l", moved.leftPct).put("t", moved.topPct)
                        .put("w", moved.widthPct).put("h", moved.heightPct).put("v", moved.visible));
            }
        } catch (JSONException e) {
            // A failed put leaves both slots and the stored preferences as they were.
            return;
        }
        slots = current;
        // Mode 0 is private; apply updates memory at once and writes to disk in the background.
        context.getSharedPreferences("gauge_layout_prefs", 0).edit()
                .putString("layout_json", array.toString()).putInt("layout_version", 15).apply();
    }

    /** Edit-mode host actions: kind 0 raises the touched gauge above the others, 1 (its corner mark) ends editing. */
    static final class HostAction implements Transformer {
        final LayoutController controller;
        final int kind;

        HostAction(LayoutController controller, int kind) {
            this.controller = controller;
            this.kind = kind;
        }

        @Override
        public Object transform(Object target) {
            if (kind == 0) {
                ((View) target).bringToFront();
            } else {
                controller.setEditMode(false);
            }
            return UnitObject.INSTANCE;
        }
    }

    /** A host's onLayoutChanged: saves the layout after each drag step. */
    static final class LayoutSaver implements SpeechCallback {
        final LayoutController controller;

        LayoutSaver(LayoutController controller) {
            this.controller = controller;
        }

        @Override
        public Object invoke() {
            // Each call reads every host and writes the preference again.
            controller.saveLayout(controller.container.getContext());
            return UnitObject.INSTANCE;
        }
    }
}
