package app.core;

import android.net.Uri;
import android.os.Bundle;

/**
 * The optional parts of a content payload being built: link URI and extras.
 */
public interface LinkHolder {
    void setLinkUri(Uri linkUri);

    void setExtras(Bundle extras);
}
