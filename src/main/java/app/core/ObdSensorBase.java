/*
 * Empty abstract type with no members, usable only as a supertype.
 */
package app.core;

public abstract class ObdSensorBase {
}
