/*
 * Three record states, STORED, PENDING and PERMANENT, with ordinals 0 to 2 in declaration order.
 */
package app.core;

public enum RecordStatus {
    STORED, PENDING, PERMANENT;

    private RecordStatus() {
    }
}
