package app.core;

import kotlin.Function;

/**
 * Marks a function object (kotlin Function).
 */
public interface DataContract extends Function {
}
