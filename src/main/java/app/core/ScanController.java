package app.core;

/** Holds the running discovery that ObdHandle.stopDiscovery ends. */
public final class ScanController {
    /** A discovery that can be stopped. */
    public interface Scanner {
        void stopScan();
    }

    public final Scanner scanner;

    public ScanController(Scanner scanner) {
        this.scanner = scanner;
    }
}
