package app.core;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the app's list adapters, whose rows are Anchor holders.
 */
public abstract class RecyclerAdapter extends RecyclerView.Adapter<Anchor> {
}
