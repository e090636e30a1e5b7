package app.core

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.veltaria.app.SubscriptionActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun subscriptionResultHandler(activity: SubscriptionActivity) {
        activity.lifecycleScope.launch {
            // runCatching inside the IO context turns any exception into a Result handled on the
            // main thread.
            val result = withContext(Dispatchers.IO) {
                runCatching { ProAccessCache.loadAccessState(activity) }
            }
            activity.binding.progressBar.visibility = View.GONE
            result.onSuccess { state ->
                SubscriptionActivity.applyState(activity, state)
            }
            result.onFailure { e ->
                // If pull failed, try to show cached state still but show error
                val cached = ProAccessCache.accessState ?: activity.state
                if (cached != null) {
                    SubscriptionActivity.applyState(activity, cached)
                    // The cached state stays on screen: the error is reported without the load reset.
                    activity.showError(e, false)
                } else {
                    // With no state to show, the load failure resets the status to inactive.
                    activity.showError(e, true)
                }
            }
        }
    }
