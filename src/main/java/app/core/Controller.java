package app.core;

import android.view.View;

/**
 * A fragment of the fragment-manager copies: its unique key (who), whether it is added or kept
 * across configuration changes (retaining), its view and the manager of its child fragments.
 */
public class Controller {
    public String who = java.util.UUID.randomUUID().toString();
    public boolean added;
    public boolean retaining;
    public View view;
    public FragmentManager childManager;
}
