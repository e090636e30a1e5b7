package app.core;

import android.view.View;

import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Accessibility page action of a ViewPager2: direction 0 moves to the next page, 1 to the previous
 * one, smoothly, and only while user input is enabled.
 */
public final class PageActionCommand implements AccessibilityViewCommand {
    public final FragmentHost host;
    public final int direction;

    public PageActionCommand(FragmentHost host, int direction) {
        this.host = host;
        this.direction = direction;
    }

    @Override
    public boolean perform(View view, CommandArguments arguments) {
        ViewPager2 pager = (ViewPager2) view;
        int target = pager.getCurrentItem() + (this.direction == 0 ? 1 : -1);
        if (pager.isUserInputEnabled()) {
            pager.setCurrentItem(target, true);
        }
        return true;
    }
}
