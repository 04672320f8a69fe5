/*
 * Checked exception with just a message; the song request task catches it and reports failure.
 */
package app.ralrarix.ultra.babysongs.exceptions;

public class ServerNotRespondingException extends Exception
{
    public ServerNotRespondingException(String message)
    {
        super(message);
    }
}
