package app.core;

/** How a CircularGaugeView draws itself; CircularGaugeView switches on the ordinal. */
public enum DisplayStyle {
    CLASSIC,
    TABLOH,
    SPORT,
    HUD,
    LUXURY,
    AMAN
}
