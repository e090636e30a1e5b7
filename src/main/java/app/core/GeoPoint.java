package app.core;

/**
 * A workshop from the nearby-workshops API: category is its serviceType key, distance is in km
 * (null when the server sent none).
 */
public final class GeoPoint {
    public final long id;
    public final String name;
    public final String category;
    public final String partsChanged;
    public final String workDone;
    public final String phone;
    public final double latitude;
    public final double longitude;
    public final Double distance;

    public GeoPoint(long id, String name, String category, String partsChanged, String workDone,
                    String phone, double latitude, double longitude, Double distance) {
        this.id = id;
        this.name = name;
        this.category = category;
        this.partsChanged = partsChanged;
        this.workDone = workDone;
        this.phone = phone;
        this.latitude = latitude;
        this.longitude = longitude;
        this.distance = distance;
    }
}
