/*
 * Abstract class whose only member is an empty public constructor.
 */
package app.connection;

public abstract class ListenerToken
{

    public ListenerToken()
    {
    }
}
