/*
 * Lazily yields the given view first, then, for a view group, every descendant view in its tree.
 */
package app.core

import android.view.View
import android.view.ViewGroup
import androidx.core.view.descendants

fun ViewGroupSequenceCoroutine(view: View): Sequence<View> = sequence {
            yield(view)
            if (view is ViewGroup) {
                yieldAll(view.descendants)
            }
        }
