package app.core;

/** Bluetooth address helpers. */
public final class BluetoothUtils {
    private BluetoothUtils() {
    }

    /** MAC addresses compare without regard to case or surrounding blanks. */
    public static boolean matchesAddress(String address, String saved) {
        return address != null && saved != null && address.trim().equalsIgnoreCase(saved.trim());
    }
}
