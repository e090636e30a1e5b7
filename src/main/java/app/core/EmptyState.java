/*
 * Declares a final subclass of BaseEmptyState that adds no members.
 */
package app.core;

public final class EmptyState extends app.core.BaseEmptyState {
}
