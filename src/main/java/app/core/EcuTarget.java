package app.core;

/**
 * Where trouble-code requests are addressed: CAN is the functional broadcast (ATSH7DF, ATAR),
 * J1850 the engine ECU pair (ATSH7E0, ATCRA7E8).
 */
public enum EcuTarget {
    CAN,
    J1850;

    public static final EntryList entries = new EntryList(values());
}
