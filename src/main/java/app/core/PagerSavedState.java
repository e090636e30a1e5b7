/*
 * Saves a pager's selected index, scroll offset and a nested child state during view state saving,
 * written after the superclass state and restored through the Parcel constructor.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class PagerSavedState extends View.BaseSavedState {
   public int scrollOffset;
   public int selectedIndex;
   public Parcelable childState;
   public static final Parcelable.Creator<PagerSavedState> CREATOR = new ParcelCreator(13);

   @Override
   public void writeToParcel(Parcel out, int flags) {
      super.writeToParcel(out, flags);
      // Fields go out as index, offset, then child; the Parcel constructor must read them in that
      // same order, or the values land in the wrong fields.
      out.writeInt(this.selectedIndex);
      out.writeInt(this.scrollOffset);
      out.writeParcelable(this.childState, flags);
   }

   public PagerSavedState(Parcelable superState) {
      super(superState);
   }

   public PagerSavedState(Parcel in, ClassLoader loader) {
      super(in, loader);
      this.selectedIndex = in.readInt();
      this.scrollOffset = in.readInt();
      // The class loader is passed so the nested Parcelable's class can be found when it is
      // rebuilt.
      this.childState = in.readParcelable(loader);
   }
}
