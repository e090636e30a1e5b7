/*
 * Holds one process-wide atomic flag, pending, starting false, shared statically.
 */
package app.core;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ReportFlags {
    public static final AtomicBoolean pending = new AtomicBoolean(false);
}
