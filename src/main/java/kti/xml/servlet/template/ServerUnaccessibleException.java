/*
 * Checked exception with an optional message, thrown when a template URL cannot be read.
 */
package kti.xml.servlet.template;

public class ServerUnaccessibleException extends Exception {
    public ServerUnaccessibleException() {
    }

    /**
     * The text becomes the detail message that getMessage returns.
     */
    public ServerUnaccessibleException(String s) {
        super(s);
    }
}
