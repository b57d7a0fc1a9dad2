/*
 * Package-private checked exception holding only a message, usable only inside this package.
 */
package telletro.ipaclient.api;

final class ClientFailure extends Exception {
    public ClientFailure(String message) {
        super(message);
    }
}
