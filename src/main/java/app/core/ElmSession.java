/*
 * Adds no members to DataContract; it serves only as a type.
 */
package app.core;

public interface ElmSession extends DataContract {}
