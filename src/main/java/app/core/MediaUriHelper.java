/*
 * Static helpers to read a MediaDescription's media URI and to set one on its builder.
 */
package app.core;

import android.media.MediaDescription;
import android.net.Uri;

public abstract class MediaUriHelper {
	public static Uri getUri(MediaDescription mediaDescription) {
		return mediaDescription.getMediaUri();
	}

	public static void setUri(MediaDescription.Builder builder, Uri uri) {
		builder.setMediaUri(uri);
	}
}
