package app.core;

import com.veltaria.app.databinding.ItemOnboardingPageBinding;

public final class OnboardingViewHolder extends Anchor {
    public final ItemOnboardingPageBinding binding;

    public OnboardingViewHolder(ItemOnboardingPageBinding binding) {
        super(binding.rootView);
        this.binding = binding;
    }
}
