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
                activity.applyState(state)
            }
            result.onFailure { e ->
                // If pull failed, try to show cached state still but show error
                val cached = ProAccessCache.accessState ?: activity.state
                if (cached != null) {
                    activity.applyState(cached)
                    // When cached state is shown, the error stays until it is dismissed.
                    activity.showError(e, autoDismiss = false)
                } else {
                    // With no state to show, the error dismisses itself.
                    activity.showError(e, autoDismiss = true)
                }
            }
        }
    }
