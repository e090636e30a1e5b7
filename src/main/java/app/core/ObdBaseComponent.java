/*
 * Empty abstract subtype of AppUtils that adds no members.
 */
package app.core;

public abstract class ObdBaseComponent extends AppUtils {
}
