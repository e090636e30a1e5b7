/*
 * Holds one road theme's colours as final fields, set once by the constructor and never changed
 * here.
 */
package app.core;

/** Colours of one road background theme, in the order the scene draws its layers. */
public final class RoadPalette {
    /**
     * Sky gradient colours and their positions; both arrays are kept as passed, not copied or
     * checked against each other.
     */
    public final int[] skyColors;
    public final float[] skyStops;
    /**
     * Each int field holds one colour value for the scene part its name gives.
     */
    public final int hillColor;
    public final int hazeColor;
    public final int groundColor;
    public final int shoulderColor;
    public final int roadEdgeColor;
    public final int roadCenterColor;
    public final int edgeLineColor;
    public final int buildingColor;
    public final int windowColor;
    public final int horizonGlowColor;
    public final int starColor;
    public final int duneColor;
    public final int duneHighlightColor;
    public final int cactusColor;
    public final int lampPostColor;
    public final int lampGlowColor;
    public final int lampBulbColor;
    public final int cloudColor;
    public final int roadGlowColor;

    /**
     * Nineteen colour parameters share the type int, so two swapped arguments still compile; call
     * sites have to be checked against this parameter order.
     */
    public RoadPalette(int[] skyColors, float[] skyStops, int hillColor, int hazeColor, int groundColor,
            int shoulderColor, int roadEdgeColor, int roadCenterColor, int edgeLineColor, int buildingColor,
            int windowColor, int horizonGlowColor, int starColor, int duneColor, int duneHighlightColor,
            int cactusColor, int lampPostColor, int lampGlowColor, int lampBulbColor, int cloudColor,
            int roadGlowColor) {
        // Storing the arrays by reference means a caller that later changes them also changes this
        // palette.
        this.skyColors = skyColors;
        this.skyStops = skyStops;
        this.hillColor = hillColor;
        this.hazeColor = hazeColor;
        this.groundColor = groundColor;
        this.shoulderColor = shoulderColor;
        this.roadEdgeColor = roadEdgeColor;
        this.roadCenterColor = roadCenterColor;
        this.edgeLineColor = edgeLineColor;
        this.buildingColor = buildingColor;
        this.windowColor = windowColor;
        this.horizonGlowColor = horizonGlowColor;
        this.starColor = starColor;
        this.duneColor = duneColor;
        this.duneHighlightColor = duneHighlightColor;
        this.cactusColor = cactusColor;
        this.lampPostColor = lampPostColor;
        this.lampGlowColor = lampGlowColor;
        this.lampBulbColor = lampBulbColor;
        this.cloudColor = cloudColor;
        this.roadGlowColor = roadGlowColor;
    }
}
