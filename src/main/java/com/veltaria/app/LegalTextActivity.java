/*
 * Shows one legal text, a title plus a scrollable body, chosen by two string-resource IDs passed
 * as int extras; without them it falls back to the privacy policy strings. The whole view tree is
 * built in code: a toolbar whose back arrow finishes the activity, stacked above a ScrollView that
 * holds a selectable TextView.
 */
package com.veltaria.app;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;

import app.core.ActivityHost;

public final class LegalTextActivity extends ActivityHost {

    private static final String EXTRA_TITLE_RES = "title_res";
    private static final String EXTRA_BODY_RES = "body_res";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are read as resource IDs, so a caller must pass R.string values; an absent
        // extra selects the privacy policy title or body.
        final int titleRes = getIntent().getIntExtra(EXTRA_TITLE_RES, R.string.privacy_policy_title);
        int bodyRes = getIntent().getIntExtra(EXTRA_BODY_RES, R.string.privacy_policy_body);

        // Build the UI programmatically.
        MaterialToolbar toolbar = new MaterialToolbar(this, null);
        toolbar.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        toolbar.setBackgroundColor(getColor(R.color.aman_surface));
        toolbar.setTitleTextColor(getColor(R.color.aman_text_primary));
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationIconTint(getColor(R.color.aman_text_primary));
        toolbar.setTitle(titleRes);
        toolbar.setNavigationOnClickListener(v -> finish());

        TextView body = new TextView(this);
        // setPadding takes raw pixels, so this 32 is not scaled by screen density.
        int pad = 32;
        body.setPadding(pad, pad, pad, pad);
        body.setText(getString(bodyRes));
        body.setTextIsSelectable(true);
        body.setTextSize(15f);
        body.setTextColor(getColor(R.color.aman_text_primary));

        ScrollView scroll = new ScrollView(this);
        scroll.addView(body);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(toolbar);
        // Height 0 with weight 1 makes the ScrollView fill whatever height the toolbar leaves, so
        // long text scrolls instead of pushing the toolbar off screen.
        root.addView(scroll, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
    }
}
