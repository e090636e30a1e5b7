/*
 * Runs the first-launch walkthrough as a swipeable pager with one dot per page, or skips it when
 * the stored onboarding flag is set. In that case the user goes to PermissionsActivity in
 * setup-wizard mode until permission setup is recorded, and to DashboardActivity after that. The
 * page callback, the skip and next listeners and the back-press callback take this activity, and
 * updateIndicator recolours the dots and switches between the next and start controls whenever the
 * current page changes.
 */
package com.veltaria.app;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.veltaria.app.databinding.ActivityOnboardingBinding;

import java.util.List;

import app.core.ActivityHost;
import app.core.BackPressCallback;
import app.core.DensityProvider;
import app.core.Elm327Action;
import app.core.ListUtilsKt;
import app.core.OnboardingClickListener;
import app.core.OnboardingPageCallback;
import app.core.PageListAdapter;
import app.core.Alerts;

public final class OnboardingActivity extends ActivityHost {
  public ActivityOnboardingBinding binding;

    public final DensityProvider pageSource = new DensityProvider(new Elm327Action(5));

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Preferences are migrated before the onboarding_done flag is read, so the flag is found where
    // this code expects it.
    Alerts.migratePrefs(this);

    // Jos onboarding on jo suoritettu, ohitetaan se
    if (getSharedPreferences("obd_user_prefs", MODE_PRIVATE).getBoolean("onboarding_done", false)) {
      Alerts.migratePrefs(this);
      boolean setupDone = getSharedPreferences("obd_user_prefs", MODE_PRIVATE)
              .getBoolean("permissions_setup_done", false);
      android.content.Intent target = !setupDone
              ? new android.content.Intent(this, PermissionsActivity.class).putExtra("setup_wizard", true)
              : new android.content.Intent(this, DashboardActivity.class)
                .setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP | android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);
      startActivity(target);
      finish();
      return;
    }

    binding = ActivityOnboardingBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());

    // Sivuadapteri
    PageListAdapter adapter = new PageListAdapter((List) pageSource.invoke());
    binding.viewPager.setAdapter(adapter);

    // Sallitaan pyyhkäisy
    binding.viewPager.setUserInputEnabled(true);

    // Luodaan pisteet
    int totalPages = ((List) pageSource.invoke()).size();
    binding.dotIndicator.removeAllViews();
    // Dots are 8dp with 6dp margins on each side, converted to pixels and truncated: at density
    // 2.0 they are 16px wide with 12px margins.
    int sizePx = (int) (8 * getResources().getDisplayMetrics().density);
    int marginPx = (int) (6 * getResources().getDisplayMetrics().density);
    for (int i = 0; i < totalPages; i++) {
      View dot = new View(this);
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(sizePx, sizePx);
      lp.setMarginStart(marginPx);
      lp.setMarginEnd(marginPx);
      dot.setLayoutParams(lp);
      GradientDrawable drawable = new GradientDrawable();
      drawable.setShape(GradientDrawable.OVAL);
      drawable.setColor(getColor(i == INITIAL_PAGE ? R.color.aman_accent : R.color.aman_border));
      dot.setBackground(drawable);
      dot.setTag(i);
      binding.dotIndicator.addView(dot);
    }

    // Runs the full indicator update for page 0 so the finish panel, skip button and button text
    // match the start; with only one page, that page is already the last.
    updateIndicator(0);

    binding.viewPager.registerOnPageChangeCallback(new OnboardingPageCallback(this));

    binding.btnSkip.setOnClickListener(new OnboardingClickListener(this, 0));

    binding.btnNext.setOnClickListener(new OnboardingClickListener(this, 1));

    getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, 2));
  }

  public static final int INITIAL_PAGE = 0;

  /**
   * Replaces the background of every dot with a new oval, the accent colour for currentPage and
   * the border colour for the rest. It then shows the finish panel and the start text on the last
   * page, and the skip button with the next text on all other pages.
   */
  public void updateIndicator(int currentPage) {
    int count = binding.dotIndicator.getChildCount();
    for (int i = 0; i < count; i++) {
      View dot = binding.dotIndicator.getChildAt(i);
      int isActive = (i == currentPage) ? 1 : 0;
      GradientDrawable drawable = new GradientDrawable();
      drawable.setShape(GradientDrawable.OVAL);
      drawable.setColor(getColor(isActive != 0 ? R.color.aman_accent : R.color.aman_border));
      dot.setBackground(drawable);
    }

    // Viimeisellä "Aloita"-panel
    int isLast = currentPage == ListUtilsKt.lastIndex((List) pageSource.invoke()) ? 1 : 0;
    binding.panelFinish.setVisibility(isLast != 0 ? View.VISIBLE : View.GONE);
    binding.btnSkip.setVisibility(isLast != 0 ? View.GONE : View.VISIBLE);
    binding.btnNext.setText(
      getString(isLast != 0 ? R.string.onboarding_start : R.string.onboarding_next)
    );
  }
}
