/*
 * Shows safety tips as numbered cards, but only with pro access; without it a toast appears and
 * the screen finishes before any layout is set. Each string in R.array.safety_tips becomes one
 * card in containerTips, in array order.
 */
package com.veltaria.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.veltaria.app.databinding.ActivityTipsBinding;
import com.veltaria.app.databinding.ItemTipCardBinding;

import app.core.ActivityClickListener;
import app.core.ActivityHost;
import app.core.DeviceStatus;
import app.core.ObdUtilKt;
import app.core.ObdUtils;
import app.core.ProAccessCache;

public final class TipsActivity extends ActivityHost {
    public ActivityTipsBinding viewBinding;

    @Override
    public final void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean proUnlocked;
        if (!ObdUtilKt.isProUnlocked(this)) {
            proUnlocked = false;
        } else {
            // Prefer the in-memory access state, fall back to the cached preference.
            DeviceStatus access = ProAccessCache.accessState;
            proUnlocked = access != null ? access.accessActive
                    : getSharedPreferences("pro_access_cache", 0).getBoolean("access_active", false);
        }
        // Toast duration 1 is Toast.LENGTH_LONG, and returning here leaves viewBinding unset.
        if (!proUnlocked) {
            Toast.makeText(this, R.string.pro_feature_locked, 1).show();
            finish();
            return;
        }
        viewBinding = ActivityTipsBinding.inflate(getLayoutInflater());
        setContentView(viewBinding.rootView);
        setSupportActionBar(viewBinding.toolbar);
        androidx.appcompat.app.ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
        }
        bar = getSupportActionBar();
        if (bar != null) {
            bar.setTitle(getString(R.string.card_tips_title));
        }
        viewBinding.toolbar.setNavigationOnClickListener(new ActivityClickListener(12, this));

        String[] tips = getResources().getStringArray(R.array.safety_tips);
        ObdUtils.checkNotNullExpression(tips, "getStringArray(...)");
        LayoutInflater layoutInflater = getLayoutInflater();
        ObdUtils.checkNotNullExpression(layoutInflater, "getLayoutInflater(...)");
        // i indexes the array while number is the shown label. number is incremented first, so it
        // always equals i + 1 when displayed: the first tip shows 1 and the third shows 3.
        int i = 0;
        int number = 0;
        int length = tips.length;
        // An empty array leaves the container with no cards.
        while (i < length) {
            String tip = tips[i];
            number++;
            // attachToRoot true adds each card to the container as soon as it is inflated, so
            // cards keep array order.
            ItemTipCardBinding binding = ItemTipCardBinding.inflate(
                    layoutInflater, viewBinding.containerTips, true);
            ObdUtils.checkNotNullExpression(binding, "inflate(...)");
            binding.textTipNumber.setText(String.valueOf(number));
            binding.textTipBody.setText(tip);
            i++;
        }
    }
}
