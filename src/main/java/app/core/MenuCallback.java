package app.core;

/** Callback for menu events. */
public interface MenuCallback {
  boolean onOpenSubMenu(DrawerLayoutHost menu);

  void onMenuChanged(DrawerLayoutHost menu, boolean allMenusAreClosing);
}
