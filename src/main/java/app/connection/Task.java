/*
 * Abstract unit of work whose subclasses supply execute.
 */
package app.connection;

public abstract class Task
{

    public Task()
    {
    }

    public abstract void execute();
}
