/*
 * Contract for any object that can hand out a Bundle of extras.
 */
package app.core;

import android.os.Bundle;

public interface ExtrasProvider {
    Bundle getExtras();
}
