/*
 * Handles clicks on the dashboard's media-bar controls, using one class for many buttons through
 * the choice number fixed at construction. Some choices write a fixed nav_app or music_app value
 * into the media_bar_prefs preferences and then call DashboardActivity.saveMediaSettings with the
 * activity and the four text views. The others build a list of installed apps and open a picker
 * whose DashboardSelectionCallback carries the same views and a mode number. The views are only
 * passed along here and never read.
 */
package app.core;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.veltaria.app.DashboardActivity;
import com.veltaria.app.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MediaAppPickerListener implements View.OnClickListener {

   /**
    * choice selects the onClick branch. 0 is the music list, 1 and the default are nav presets, 2
    * to 4 are music presets, 5 is showAppRadioPicker, 6 and 7 are launcher pickers, 8 is the video
    * list and 9 is the navigation list.
    */
   public MediaAppPickerListener(DashboardActivity dashboardActivity1, TextView textView1, TextView textView2, TextView textView3, TextView textView4, int choice) {
      super();
      this.choice = choice;
      this.activity = dashboardActivity1;
      this.titleView = textView1;
      this.subtitleView = textView2;
      this.detailView = textView3;
      this.footerView = textView4;
   }

   public final int choice;
   public final DashboardActivity activity;
   public final TextView titleView;
   public final TextView subtitleView;
   public final TextView detailView;
   public final TextView footerView;

   @Override
   public final void onClick(View view) {
      boolean visible = DashboardActivity.isVisible;
      DashboardActivity activity;
      String dialogTitle;
      DashboardSelectionCallback callback;
      PackageManager packageManager;
      switch(this.choice) {
      case 0:
         activity = this.activity;
         // The last argument tells the callback which setting a pick belongs to. This branch
         // passes 3; cases 9, 5, 8, 6 and 7 pass 0, 1, 2, 4 and 5.
         callback = new DashboardSelectionCallback(activity, this.titleView, this.subtitleView, this.detailView, this.footerView, 3);
         ObdUtils.checkParameterNotNull(activity, "activity");
         dialogTitle = activity.getString(R.string.media_pick_music_title);
         ObdUtils.checkNotNullExpression(dialogTitle, "getString(...)");
         List radioKeywords = AppClassifier.radioKeywords;
         packageManager = activity.getPackageManager();
         ObdUtils.checkNotNullExpression(packageManager, "getPackageManager(...)");
         String ownPackageName = activity.getPackageName();
         ObdUtils.checkNotNullExpression(ownPackageName, "getPackageName(...)");
         LaunchableFilter filter = new LaunchableFilter(3);
         // Apps matched through the music keyword list come first. Each becomes a LaunchEntry
         // holding package, label and activity class, and the list capacity is preset from the
         // match count.
         Iterable targets = AppClassifier.findLaunchableApps(packageManager, ownPackageName, AppClassifier.musicKeywords, filter);
         int targetCount = ListUtils.countOf(targets);
         ArrayList choices = new ArrayList(targetCount);
         Iterator iterator = targets.iterator();

         while(iterator.hasNext()) {
            ActivityTarget target = (ActivityTarget)iterator.next();
            String packageName = target.packageName;
            String activityClassName = target.activityClassName;
            String label = target.label;
            LaunchEntry appChoice = new LaunchEntry(packageName, label, activityClassName);
            choices.add(appChoice);
         }

         PackageManager musicPackageManager = activity.getPackageManager();
         ObdUtils.checkNotNullExpression(musicPackageManager, "getPackageManager(...)");
         // Two more queries add apps declaring the music category for a MAIN intent and apps that
         // can VIEW external audio media. Only these two lists are joined and sorted.
         Intent musicIntent = (new Intent("android.intent.action.MAIN")).addCategory("android.intent.category.APP_MUSIC");
         ObdUtils.checkNotNullExpression(musicIntent, "addCategory(...)");
         ArrayList musicApps = AppHelpers.queryLaunchableApps(musicPackageManager, musicIntent);
         PackageManager audioPackageManager = activity.getPackageManager();
         ObdUtils.checkNotNullExpression(audioPackageManager, "getPackageManager(...)");
         Intent audioIntent = (new Intent("android.intent.action.VIEW")).setDataAndType(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "audio/*");
         ArrayList audioApps = AppHelpers.queryLaunchableApps(audioPackageManager, audioIntent);
         // Final order is the keyword matches unsorted, then the joined category and audio results
         // sorted by SortComparator(8). The media_pick_music_empty string goes last, where the
         // video and navigation branches pass null.
         AppHelpers.showAppListDialog(activity, dialogTitle, ListUtils.plus(choices, ListUtils.sortedWith(ListUtils.plus(musicApps, audioApps), new SortComparator(8))), callback, activity.getString(R.string.media_pick_music_empty));
         return;
      case 1:
         activity = this.activity;
         ObdUtils.checkParameterNotNull(activity, "context");
         // Mode 0 is Context.MODE_PRIVATE. apply commits in the background without blocking the
         // click, and saveMediaSettings is then given the activity and the four views.
         activity.getApplicationContext().getSharedPreferences("media_bar_prefs", 0).edit().putString("nav_app", "WAZE").apply();
         DashboardActivity.saveMediaSettings(activity, this.titleView, this.subtitleView, this.detailView, this.footerView);
         return;
      case 2:
         activity = this.activity;
         ObdUtils.checkParameterNotNull(activity, "context");
         // Same flow as the nav preset, but the value is stored under music_app; cases 2, 3 and 4
         // differ only in the stored string.
         activity.getApplicationContext().getSharedPreferences("media_bar_prefs", 0).edit().putString("music_app", "SPOTIFY").apply();
         DashboardActivity.saveMediaSettings(activity, this.titleView, this.subtitleView, this.detailView, this.footerView);
         return;
      case 3:
         activity = this.activity;
         ObdUtils.checkParameterNotNull(activity, "context");
         activity.getApplicationContext().getSharedPreferences("media_bar_prefs", 0).edit().putString("music_app", "YOUTUBE").apply();
         DashboardActivity.saveMediaSettings(activity, this.titleView, this.subtitleView, this.detailView, this.footerView);
         return;
      case 4:
         activity = this.activity;
         ObdUtils.checkParameterNotNull(activity, "context");
         activity.getApplicationContext().getSharedPreferences("media_bar_prefs", 0).edit().putString("music_app", "LOCAL").apply();
         DashboardActivity.saveMediaSettings(activity, this.titleView, this.subtitleView, this.detailView, this.footerView);
         return;
      case 5:
         activity = this.activity;
         // Only a callback with mode 1 and the views are handed over; the picker builds its own
         // list.
         AppHelpers.showAppRadioPicker(activity, new DashboardSelectionCallback(activity, this.titleView, this.subtitleView, this.detailView, this.footerView, 1));
         return;
      case 6:
         activity = this.activity;
         // Cases 6 and 7 open the same launcher picker with the same title and differ only in
         // callback mode, 4 versus 5.
         dialogTitle = activity.getString(R.string.media_pick_launcher_title);
         ObdUtils.checkNotNullExpression(dialogTitle, "getString(...)");
         AppHelpers.showLauncherPicker(activity, dialogTitle, new DashboardSelectionCallback(activity, this.titleView, this.subtitleView, this.detailView, this.footerView, 4));
         return;
      case 7:
         activity = this.activity;
         dialogTitle = activity.getString(R.string.media_pick_launcher_title);
         ObdUtils.checkNotNullExpression(dialogTitle, "getString(...)");
         AppHelpers.showLauncherPicker(activity, dialogTitle, new DashboardSelectionCallback(activity, this.titleView, this.subtitleView, this.detailView, this.footerView, 5));
         return;
      case 8:
         activity = this.activity;
         callback = new DashboardSelectionCallback(activity, this.titleView, this.subtitleView, this.detailView, this.footerView, 2);
         ObdUtils.checkParameterNotNull(activity, "activity");
         dialogTitle = activity.getString(R.string.media_pick_video_title);
         ObdUtils.checkNotNullExpression(dialogTitle, "getString(...)");
         packageManager = activity.getPackageManager();
         ObdUtils.checkNotNullExpression(packageManager, "getPackageManager(...)");
         // The query is a VIEW intent with a video MIME type on a bare content URI. Its results go
         // through AppHelpers.dedupeByKey before sorting with SortComparator(10).
         Intent videoIntent = (new Intent("android.intent.action.VIEW")).setDataAndType(Uri.parse("content://"), "video/*");
         ArrayList videoApps = AppHelpers.queryLaunchableApps(packageManager, videoIntent);
         List sortedVideoApps = ListUtils.sortedWith(AppHelpers.dedupeByKey(videoApps), new SortComparator(10));
         AppHelpers.showAppListDialog(activity, dialogTitle, sortedVideoApps, callback, (String)null);
         return;
      case 9:
         activity = this.activity;
         callback = new DashboardSelectionCallback(activity, this.titleView, this.subtitleView, this.detailView, this.footerView, 0);
         ObdUtils.checkParameterNotNull(activity, "activity");
         dialogTitle = activity.getString(R.string.media_pick_nav_title);
         ObdUtils.checkNotNullExpression(dialogTitle, "getString(...)");
         packageManager = activity.getPackageManager();
         ObdUtils.checkNotNullExpression(packageManager, "getPackageManager(...)");
         // Apps handling either a geo: URI or a google.navigation: URI are queried, and the two
         // lists are joined and sorted together with SortComparator(9).
         Uri geoUri = Uri.parse("geo:0,0?q=");
         ArrayList geoApps = AppHelpers.queryLaunchableApps(packageManager, new Intent("android.intent.action.VIEW", geoUri));
         PackageManager navigationPackageManager = activity.getPackageManager();
         ObdUtils.checkNotNullExpression(navigationPackageManager, "getPackageManager(...)");
         Uri navigationUri = Uri.parse("google.navigation:q=");
         AppHelpers.showAppListDialog(activity, dialogTitle, ListUtils.sortedWith(ListUtils.plus(geoApps, AppHelpers.queryLaunchableApps(navigationPackageManager, new Intent("android.intent.action.VIEW", navigationUri))), new SortComparator(9)), callback, (String)null);
         return;
      // Every choice other than 0 to 9, negatives included, lands here and stores the other
      // nav_app value, then follows case 1's flow.
      default:
         activity = this.activity;
         ObdUtils.checkParameterNotNull(activity, "context");
         activity.getApplicationContext().getSharedPreferences("media_bar_prefs", 0).edit().putString("nav_app", "GOOGLE_MAPS").apply();
         DashboardActivity.saveMediaSettings(activity, this.titleView, this.subtitleView, this.detailView, this.footerView);
      }
   }

}
