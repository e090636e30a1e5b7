/*
 * Saved view state that adds one nested Parcelable, extraState, on top of the AbsSavedState
 * superstate. The Parcel constructor reads the superstate first and then extraState, matching the
 * order in which writeToParcel writes them.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;
import androidx.recyclerview.widget.RecyclerView.LayoutManager;

public final class ParcelableSavedState extends AbsSavedState {
   public static final Parcelable.Creator<ParcelableSavedState> CREATOR = new ParcelCreator(9);
   public Parcelable extraState;

   public ParcelableSavedState(Parcel parcelable, ClassLoader superState) {
      super(parcelable, superState);
      ClassLoader c = superState;
      // Without a supplied class loader, extraState is read with the loader of RecyclerView's
      // LayoutManager class.
      if (superState == null) {
         c = LayoutManager.class.getClassLoader();
      }

      this.extraState = parcelable.readParcelable(c);
   }

   @Override
   public final void writeToParcel(Parcel dest, int flags) {
      super.writeToParcel(dest, flags);
      // extraState is always written with flags 0, whatever flags were passed in.
      dest.writeParcelable(this.extraState, 0);
   }

   public ParcelableSavedState(Parcelable superState) {
      super(superState);
   }
}
