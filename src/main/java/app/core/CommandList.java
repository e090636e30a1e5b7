package app.core;

import java.util.List;

/** A list walked with a list iterator by ObdTaskRunner kind 8. */
public interface CommandList extends List {
}
