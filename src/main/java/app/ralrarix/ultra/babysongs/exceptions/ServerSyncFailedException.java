/*
 * Checked exception that carries only a message and adds no fields.
 */
package app.ralrarix.ultra.babysongs.exceptions;

public class ServerSyncFailedException extends Exception {

    public ServerSyncFailedException(String message) {
        super(message);
    }
}
