/*
 * State holder for an event queue with no behaviour of its own; CURRENT_QUEUE is a ThreadLocal, so
 * each thread sees its own current queue.
 */
package app.core;

import java.util.ArrayList;

public final class EventQueue {
    public static final ThreadLocal CURRENT_QUEUE = new ThreadLocal();
    public EventHandler handler;
    public final ObdHandle observer = new ObdHandle(6, this);
    public final ArrayList listeners = new ArrayList();
    public boolean released = false;
    public final ArrayMapBase lock = new ArrayMapBase(0);
}
