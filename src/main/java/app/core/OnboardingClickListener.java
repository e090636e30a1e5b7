package app.core;

import android.content.Intent;
import android.view.View;

import com.veltaria.app.OnboardingActivity;
import com.veltaria.app.PermissionsActivity;
import com.veltaria.app.databinding.ActivityOnboardingBinding;

import java.util.List;

/**
 * Onboarding buttons. kind 0 is Skip; kind 1 is Next, which on the last page saves the finish
 * panel's choices and finishes like Skip.
 */
public final class OnboardingClickListener implements View.OnClickListener {
    public final OnboardingActivity activity;
    public final int kind;

    public OnboardingClickListener(OnboardingActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        ActivityOnboardingBinding binding = this.activity.binding;
        if (this.kind == 1) {
            int current = binding.viewPager.getCurrentItem();
            if (current < ListUtilsKt.lastIndex((List) this.activity.pageSource.invoke())) {
                binding.viewPager.setCurrentItem(current + 1);
                return;
            }
            AppUtils.setUnitSystem(this.activity,
                    binding.radioImperial.isChecked() ? UnitSystem.IMPERIAL : UnitSystem.METRIC);
            Alerts.setObdOnlyMode(this.activity, binding.switchObdOnly.isChecked());
        }
        // Onboarding is done once; the permission wizard opens next in setup mode.
        this.activity.getSharedPreferences("obd_user_prefs", 0).edit()
                .putBoolean("onboarding_done", true).apply();
        this.activity.startActivity(new Intent(this.activity, PermissionsActivity.class)
                .putExtra("setup_wizard", true));
        this.activity.finish();
    }
}
