package app.core;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row's view holder.
 */
public abstract class Anchor extends RecyclerView.ViewHolder {
    public Anchor(View itemView) {
        super(itemView);
    }
}
