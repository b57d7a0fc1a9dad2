/*
 * Checked exception that carries only a message string, passed straight to Exception.
 */
package telletro.ipaclient.api;

public class ClientException extends Exception {
    public ClientException(String message) {
        super(message);
    }
}
