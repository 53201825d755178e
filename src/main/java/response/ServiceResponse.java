package response;

import android.os.IBinder;

import com.google.android.gms.common.ConnectionResult;

/**
 * A sign-in service's answer: its result and, when it succeeded, the binder of the account
 * accessor to use.
 */
public final class ServiceResponse
{

    private final ConnectionResult result;
    /**
     * The constructor checks neither field, so a null accessor is possible; read result first.
     */
    private final IBinder accessor;

    public ServiceResponse(ConnectionResult result, IBinder accessor)
    {
        this.result = result;
        this.accessor = accessor;
    }

    public ConnectionResult getResult()
    {
        return result;
    }

    public IBinder getAccessor()
    {
        return accessor;
    }
}
