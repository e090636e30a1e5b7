/*
 * Starts a queued view transition on a scene root just before the root's next draw, or drops it if
 * the root is detached first. Both callbacks unregister the listener from the root and remove the
 * root from the shared pending list, so its work is done once. On pre-draw, the transition joins
 * the root's running list, end values are captured, and transitions already running there are
 * resumed. Captured start and end views are then paired by the match order, conflicting animators
 * in the same window are cancelled, and new animators are started.
 */
package app.core;

import android.animation.Animator;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowId;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Used for pre-draw listener.
 */
public final class TransitionPreDrawListener implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {

    public Transition transition;
    public FrameLayout root;

    @Override
    public final boolean onPreDraw() {
        FrameLayout sceneRoot = this.root;
        // Unregistering first makes this a one-shot callback. Removing the attach listener stops a
        // later detach from undoing the run.
        sceneRoot.getViewTreeObserver().removeOnPreDrawListener(this);
        sceneRoot.removeOnAttachStateChangeListener(this);
        ArrayList pendingTransitions = TransitionRunner.pendingTransitions;
        FrameLayout root = this.root;
        // If the root is no longer in the pending list, the transition is not started; returning
        // true lets the frame draw.
        if (!pendingTransitions.remove(root)) {
            return true;
        }
        ArrayMap runningTransitions = TransitionRunner.getRunningTransitions();
        ArrayList arrayList = (ArrayList) runningTransitions.get(root);
        ArrayList arrayList2 = null;
        // The root's running list is created on first use. When it already holds transitions, a
        // copy is taken before this one is added, so only the earlier ones are resumed below.
        if (arrayList == null) {
            arrayList = new ArrayList();
            runningTransitions.put(root, arrayList);
        } else if (arrayList.size() > 0) {
            arrayList2 = new ArrayList(arrayList);
        }
        arrayList.add(this.transition);
        this.transition.addListener(new ViewRemover(this, runningTransitions));
        // false selects the end values; the start side is read from the transition's startValues
        // as it already holds them.
        this.transition.captureValues(root, false);
        if (arrayList2 != null) {
            Iterator it = arrayList2.iterator();
            while (it.hasNext()) {
                ((Transition) it.next()).resume(root);
            }
        }
        // The fresh lists are filled in pairs below, so index k in startValuesList and
        // endValuesList always belong together, with null marking a view present on one side only.
        this.transition.startValuesList = new ArrayList();
        this.transition.endValuesList = new ArrayList();
        Transition transition = this.transition;
        FragmentHost fragmentHost = transition.startValues;
        FragmentHost fragmentHost2 = transition.endValues;
        // Copies of the view-to-values maps are consumed as views are matched. Each captured view
        // is paired at most once, and the originals stay intact.
        ArrayMapBase arrayMapBase = new ArrayMap((ArrayMap) fragmentHost.fragments);
        ArrayMapBase arrayMapBase2 = new ArrayMap((ArrayMap) fragmentHost2.fragments);
        int i = 0;
        while (true) {
            // Each pass applies one matching rule, in matchOrder order, so earlier rules claim
            // views first. Codes other than 1 to 4 are skipped.
            int[] iArr = this.transition.matchOrder;
            if (i < iArr.length) {
                int i2 = iArr[i];
                if (i2 != 1) {
                    if (i2 != 2) {
                        if (i2 != 3) {
                            if (i2 == 4) {
                                // Code 4 pairs views stored under the same long key in the two
                                // callback caches.
                                ResourceCache idSparseArray = (ResourceCache) fragmentHost.callback;
                                int e = idSparseArray.size();
                                for (int i3 = 0; i3 < e; i3++) {
                                    View view = (View) idSparseArray.valueAt(i3);
                                    if (view != null && transition.isValidTarget(view)) {
                                        long c = idSparseArray.keyAt(i3);
                                        View view2 = (View) ((ResourceCache) fragmentHost2.callback).get(c);
                                        if (view2 != null && transition.isValidTarget(view2)) {
                                            ViewValues transitionValues = (ViewValues) arrayMapBase.get(view);
                                            ViewValues transitionValues2 = (ViewValues) arrayMapBase2.get(view2);
                                            // Both sides need captured values; otherwise the views
                                            // stay available to later rules and to the unmatched
                                            // passes.
                                            if (transitionValues != null && transitionValues2 != null) {
                                                transition.startValuesList.add(transitionValues);
                                                transition.endValuesList.add(transitionValues2);
                                                arrayMapBase.remove(view);
                                                arrayMapBase2.remove(view2);
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Code 3 pairs views stored under the same int key in the two active
                            // sparse arrays.
                            SparseArray sparseArray = (SparseArray) fragmentHost.active;
                            SparseArray sparseArray2 = (SparseArray) fragmentHost2.active;
                            int size = sparseArray.size();
                            for (int i4 = 0; i4 < size; i4++) {
                                View view3 = (View) sparseArray.valueAt(i4);
                                if (view3 != null && transition.isValidTarget(view3)) {
                                    View view4 = (View) sparseArray2.get(sparseArray.keyAt(i4));
                                    if (view4 != null && transition.isValidTarget(view4)) {
                                        ViewValues transitionValues3 = (ViewValues) arrayMapBase.get(view3);
                                        ViewValues transitionValues4 = (ViewValues) arrayMapBase2.get(view4);
                                        if (transitionValues3 != null && transitionValues4 != null) {
                                            transition.startValuesList.add(transitionValues3);
                                            transition.endValuesList.add(transitionValues4);
                                            arrayMapBase.remove(view3);
                                            arrayMapBase2.remove(view4);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Code 2 pairs views stored under the same key in the two permissions
                        // maps.
                        ArrayMapBase arrayMapBase3 = (ArrayMap) fragmentHost.permissions;
                        int i5 = arrayMapBase3.size;
                        for (int i6 = 0; i6 < i5; i6++) {
                            View view5 = (View) arrayMapBase3.valueAt(i6);
                            if (view5 != null && transition.isValidTarget(view5)) {
                                Object f = arrayMapBase3.keyAt(i6);
                                View view6 = (View) ((ArrayMap) fragmentHost2.permissions).get(f);
                                if (view6 != null && transition.isValidTarget(view6)) {
                                    ViewValues transitionValues5 = (ViewValues) arrayMapBase.get(view5);
                                    ViewValues transitionValues6 = (ViewValues) arrayMapBase2.get(view6);
                                    if (transitionValues5 != null && transitionValues6 != null) {
                                        transition.startValuesList.add(transitionValues5);
                                        transition.endValuesList.add(transitionValues6);
                                        arrayMapBase.remove(view5);
                                        arrayMapBase2.remove(view6);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Code 1 pairs a view with itself when it has values on both sides. Iterating
                    // backwards keeps indices valid while removeAt shrinks the start map. If the
                    // end view fails isValidTarget, its end entry is already removed while the
                    // start entry stays for the unmatched pass.
                    for (int i7 = arrayMapBase.size - 1; i7 >= 0; i7--) {
                        View view7 = (View) arrayMapBase.keyAt(i7);
                        if (view7 != null && transition.isValidTarget(view7)) {
                            ViewValues transitionValues7 = (ViewValues) arrayMapBase2.remove(view7);
                            if (transitionValues7 != null) {
                                View view8 = transitionValues7.view;
                                if (transition.isValidTarget(view8)) {
                                    ViewValues transitionValues8 = (ViewValues) arrayMapBase.removeAt(i7);
                                    transition.startValuesList.add(transitionValues8);
                                    transition.endValuesList.add(transitionValues7);
                                }
                            }
                        }
                    }
                }
                i++;
            } else {
                // Whatever remains unmatched is paired with null: start-only views get a null end,
                // and end-only views a null start.
                for (int i8 = 0; i8 < arrayMapBase.size; i8++) {
                    ViewValues transitionValues9 = (ViewValues) arrayMapBase.valueAt(i8);
                    if (transition.isValidTarget(transitionValues9.view)) {
                        transition.startValuesList.add(transitionValues9);
                        transition.endValuesList.add(null);
                    }
                }
                for (int i9 = 0; i9 < arrayMapBase2.size; i9++) {
                    ViewValues transitionValues10 = (ViewValues) arrayMapBase2.valueAt(i9);
                    if (transition.isValidTarget(transitionValues10.view)) {
                        transition.endValuesList.add(transitionValues10);
                        transition.startValuesList.add(null);
                    }
                }
                // Scans all running animators from the end, so removals do not skip entries. Only
                // animators in this root's window whose view has values in this transition are
                // considered.
                ArrayMapBase p = Transition.getRunningAnimators();
                int i10 = p.size;
                WindowId windowId = root.getWindowId();
                int i11 = i10 - 1;
                while (true) {
                    if (i11 >= 0) {
                        Animator animator = (Animator) p.keyAt(i11);
                        if (animator != null) {
                            RunningAnimation animationInfo = (RunningAnimation) p.get(animator);
                            if (animationInfo != null) {
                                View view9 = animationInfo.view;
                                if (view9 != null && windowId.equals(animationInfo.windowId)) {
                                    ViewValues r = transition.getTransitionValues(view9, true);
                                    ViewValues n = transition.getMatchedTransitionValues(view9, true);
                                    // When neither lookup finds values, the view's entry in the
                                    // end map is tried directly.
                                    if (r == null && n == null) {
                                        n = (ViewValues) ((ArrayMap) transition.endValues.fragments).get(view9);
                                    }
                                    if (r != null || n != null) {
                                        ViewValues transitionValues11 = animationInfo.values;
                                        Transition transition2 = animationInfo.transition;
                                        // An animator whose transition needs to change for the new
                                        // values is cancelled if it has started or is running; if
                                        // it has not begun, it is simply dropped from the map.
                                        if (transition2.isTransitionRequired(transitionValues11, n)) {
                                            transition2.getRootTransition().getClass();
                                            if (!animator.isRunning() && !animator.isStarted()) {
                                                p.remove(animator);
                                            } else {
                                                animator.cancel();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        i11--;
                    } else {
                        // Animators are created from the paired lists and run; returning true lets
                        // the current frame draw.
                        transition.createAnimators(root, transition.startValues, transition.endValues, transition.startValuesList, transition.endValuesList);
                        transition.runAnimators();
                        return true;
                    }
                }
            }
        }
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        // On detach the transition is abandoned. The listener unregisters, the root leaves the
        // pending list, transitions already running on the root are resumed, and this transition's
        // captured values are cleared.
        FrameLayout root = this.root;
        root.getViewTreeObserver().removeOnPreDrawListener(this);
        root.removeOnAttachStateChangeListener(this);
        ArrayList pendingTransitions = TransitionRunner.pendingTransitions;
        FrameLayout root2 = this.root;
        pendingTransitions.remove(root2);
        ArrayList arrayList = (ArrayList) TransitionRunner.getRunningTransitions().get(root2);
        if (arrayList != null && arrayList.size() > 0) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                ((Transition) it.next()).resume(root2);
            }
        }
        this.transition.clearValues(true);
    }
}
