package app.core;

/** A 17-character VIN: digits and capitals without I, O and Q. */
public abstract class VinPatterns {
    public static final RegexPattern vin = new RegexPattern("[A-HJ-NPR-Z0-9]{17}");
}
