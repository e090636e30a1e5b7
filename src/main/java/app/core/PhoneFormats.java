package app.core;

/** Egyptian mobile numbers in local form: 010, 011, 012 or 015 and eight more digits. */
public final class PhoneFormats {
    public static final RegexPattern mobilePattern = new RegexPattern("01[0125][0-9]{8}");

    private PhoneFormats() {
    }
}
