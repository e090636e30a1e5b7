package app.core

import com.veltaria.app.SubscriptionActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SubscriptionImageLoader(
    activity: SubscriptionActivity,
    imageUrl: String,
    maxSize: Int
) {
    // Decoding runs on IO, and withContext resumes in the caller's context for the view update.
    val bitmap = withContext(Dispatchers.IO) {
        decodeSubscriptionImage(imageUrl, maxSize)
    }
    activity.binding.payQrImage.setImageBitmap(bitmap)
}
