package app.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowId;

import java.util.ArrayList;

/**
 * Animates the change of a scene's views between captured start and end values (androidx Transition).
 * Subclasses capture the values they animate and build the animator for each matched pair.
 * startValues and endValues are value maps in the FragmentHost(6) form; matchOrder lists how views
 * are matched: 1 instance, 2 transition name, 3 id, 4 item id.
 */
public abstract class Transition {
    private static final ThreadLocal<ArrayMapBase> RUNNING_ANIMATORS = new ThreadLocal<>();

    public FragmentHost startValues = new FragmentHost(6);
    public FragmentHost endValues = new FragmentHost(6);
    public ArrayList startValuesList;
    public ArrayList endValuesList;
    public int[] matchOrder = {2, 1, 3, 4};
    public final ArrayList<TransitionListener> listeners = new ArrayList<>();
    public final ArrayList<Animator> animators = new ArrayList<>();
    public int instances;

    /** Running animators of this thread, each with its RunningAnimation. */
    public static ArrayMapBase getRunningAnimators() {
        ArrayMapBase running = RUNNING_ANIMATORS.get();
        if (running == null) {
            running = new ArrayMapBase(0);
            RUNNING_ANIMATORS.set(running);
        }
        return running;
    }

    public abstract void captureStartValues(ViewValues values);

    public abstract void captureEndValues(ViewValues values);

    /** The animator from start to end (either may be null), or null when nothing animates. */
    public abstract Animator createAnimator(ViewGroup root, ViewValues start, ViewValues end);

    public Transition addListener(TransitionListener listener) {
        this.listeners.add(listener);
        return this;
    }

    public Transition removeListener(TransitionListener listener) {
        this.listeners.remove(listener);
        return this;
    }

    /** No target list is kept, so every view is a target. */
    public boolean isValidTarget(View view) {
        return true;
    }

    /** A transition is its own root; it is not part of a set. */
    public Transition getRootTransition() {
        return this;
    }

    /** Captures start or end values of every view under root that has a parent. */
    public void captureValues(ViewGroup root, boolean start) {
        clearValues(start);
        captureHierarchy(root, start);
    }

    private void captureHierarchy(View view, boolean start) {
        if (view.getParent() instanceof ViewGroup) {
            ViewValues values = new ViewValues(view);
            FragmentHost maps;
            if (start) {
                captureStartValues(values);
                maps = this.startValues;
            } else {
                captureEndValues(values);
                maps = this.endValues;
            }
            ((ArrayMap) maps.fragments).put(view, values);
            int id = view.getId();
            if (id >= 0) {
                SparseArray ids = (SparseArray) maps.active;
                // A repeated id matches nothing: its entry is set to null.
                ids.put(id, ids.indexOfKey(id) >= 0 ? null : view);
            }
            String name = view.getTransitionName();
            if (name != null) {
                ArrayMap names = (ArrayMap) maps.permissions;
                names.put(name, names.containsKey(name) ? null : view);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                captureHierarchy(group.getChildAt(i), start);
            }
        }
    }

    /** Drops the captured start or end values. */
    public void clearValues(boolean start) {
        if (start) {
            this.startValues = new FragmentHost(6);
        } else {
            this.endValues = new FragmentHost(6);
            this.endValuesList = null;
        }
    }

    public ViewValues getTransitionValues(View view, boolean start) {
        return (ViewValues) ((ArrayMap) (start ? this.startValues : this.endValues).fragments).get(view);
    }

    /** The values matched with view's values: its end values when viewInStart, else its start values. */
    public ViewValues getMatchedTransitionValues(View view, boolean viewInStart) {
        ArrayList lookIn = viewInStart ? this.startValuesList : this.endValuesList;
        if (lookIn == null) {
            return null;
        }
        for (int i = 0; i < lookIn.size(); i++) {
            ViewValues values = (ViewValues) lookIn.get(i);
            if (values == null) {
                return null;
            }
            if (values.view == view) {
                return (ViewValues) (viewInStart ? this.endValuesList : this.startValuesList).get(i);
            }
        }
        return null;
    }

    /** True when both sides exist and some captured value differs. */
    public boolean isTransitionRequired(ViewValues start, ViewValues end) {
        if (start == null || end == null) {
            return false;
        }
        for (String key : start.values.keySet()) {
            Object startValue = start.values.get(key);
            Object endValue = end.values.get(key);
            if (startValue == null ? endValue != null : !startValue.equals(endValue)) {
                return true;
            }
        }
        return false;
    }

    /** Builds an animator for each matched pair that changes and registers it as running. */
    public void createAnimators(ViewGroup root, FragmentHost start, FragmentHost end, ArrayList startList, ArrayList endList) {
        ArrayMapBase running = getRunningAnimators();
        WindowId windowId = root.getWindowId();
        for (int i = 0; i < startList.size(); i++) {
            ViewValues startValue = (ViewValues) startList.get(i);
            ViewValues endValue = (ViewValues) endList.get(i);
            if (startValue == null && endValue == null) {
                continue;
            }
            if (startValue != null && endValue != null && !isTransitionRequired(startValue, endValue)) {
                continue;
            }
            Animator animator = createAnimator(root, startValue, endValue);
            if (animator != null) {
                View view = endValue != null ? endValue.view : startValue.view;
                running.put(animator, new RunningAnimation(view, windowId, endValue, this));
                this.animators.add(animator);
            }
        }
    }

    /** Starts the created animators; the transition ends when the last one has ended. */
    public void runAnimators() {
        begin();
        final ArrayMapBase running = getRunningAnimators();
        for (Animator animator : this.animators) {
            if (running.indexOfKey(animator) >= 0) {
                begin();
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        running.remove(animation);
                    }
                });
                animator.addListener(new MultiAnimatorListener(11, this));
                animator.start();
            }
        }
        this.animators.clear();
        finishAnimation();
    }

    /** Resumes this transition's paused animators in root's window. */
    public void resume(View root) {
        ArrayMapBase running = getRunningAnimators();
        WindowId windowId = root.getWindowId();
        boolean resumed = false;
        for (int i = running.size - 1; i >= 0; i--) {
            RunningAnimation info = (RunningAnimation) running.valueAt(i);
            Animator animator = (Animator) running.keyAt(i);
            if (info.transition == this && windowId != null && windowId.equals(info.windowId) && animator.isPaused()) {
                animator.resume();
                resumed = true;
            }
        }
        if (resumed) {
            for (TransitionListener listener : new ArrayList<>(this.listeners)) {
                listener.onTransitionResume(this);
            }
        }
    }

    private void begin() {
        if (this.instances == 0) {
            for (TransitionListener listener : new ArrayList<>(this.listeners)) {
                listener.onTransitionStart(this);
            }
        }
        this.instances++;
    }

    /** Ends one running part; after the last one the listeners hear the end. */
    public void finishAnimation() {
        this.instances--;
        if (this.instances == 0) {
            for (TransitionListener listener : new ArrayList<>(this.listeners)) {
                listener.onTransitionEnd(this);
            }
        }
    }
}
