/*
 * Abstract base that joins the Api.Client and ServiceConnection interfaces and leaves all of their
 * methods to subclasses.
 */
package app.connection;

import android.content.ServiceConnection;

public abstract class ServiceConnectionBase
    implements com.google.android.gms.common.api.Api.Client, ServiceConnection
{

    public ServiceConnectionBase()
    {
    }
}
