/*
 * Holds a nearby-workshop row binding and gives its cardRoot to Anchor as the item view.
 */
package app.core;

import com.veltaria.app.databinding.ItemWorkshopNearBinding;

public final class WorkshopViewHolder extends Anchor {
    public final ItemWorkshopNearBinding binding;

    public WorkshopViewHolder(ItemWorkshopNearBinding binding) {
        super(binding.cardRoot);
        this.binding = binding;
    }
}
