package app.core;

/** One place in a PlacesAdapter list. */
public final class PlaceItem {
}
