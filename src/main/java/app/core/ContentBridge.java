/*
 * Final subclass of ContentBase that adds no members and inherits all behavior.
 */
package app.core;

public final class ContentBridge extends ContentBase {
}
