package app.core;

/**
 * A list of places: each row's holder carries the listener that a tap on its item reaches
 * (ActionClickHandler action 4).
 */
public final class PlacesAdapter {
    public interface OnPlaceClickListener {
        void onPlaceClicked(PlaceItem item);
    }

    public static final class VH {
        public final OnPlaceClickListener clickListener;

        public VH(OnPlaceClickListener clickListener) {
            this.clickListener = clickListener;
        }
    }
}
