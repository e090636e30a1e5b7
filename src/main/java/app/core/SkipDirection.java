/*
 * Two skip directions: forward to the next item or back to the previous one.
 */
package app.core;

public enum SkipDirection {
	NEXT,
	PREV
}
