package app.core;

import androidx.viewpager2.widget.ViewPager2;

import com.veltaria.app.OnboardingActivity;

/**
 * Keeps the dots and buttons in step with the page the pager shows.
 */
public final class OnboardingPageCallback extends ViewPager2.OnPageChangeCallback {
    public final OnboardingActivity activity;

    public OnboardingPageCallback(OnboardingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        this.activity.updateIndicator(position);
    }
}
