/*
 * Checked exception that carries only a message string.
 */
package app.core;

public final class ProfileException extends Exception {

    public ProfileException(String str) {
        super(str);
    }
}
