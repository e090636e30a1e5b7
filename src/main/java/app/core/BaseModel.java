/*
 * Abstract type that declares nothing of its own, so subclasses inherit Alerts behaviour
 * unchanged.
 */
package app.core;

public abstract class BaseModel extends Alerts {
}
