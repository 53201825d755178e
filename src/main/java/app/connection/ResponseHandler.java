package app.connection;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.util.Set;

/**
 * Takes a sign-in service's response on any thread and hands it to its ResultListener on the main
 * thread: the account accessor and the scopes on success, the failed result otherwise.
 */
public final class ResponseHandler
{

    private final ResultListener listener;
    private final Set scopes;

    public ResponseHandler(ResultListener listener, Set scopes)
    {
        this.listener = listener;
        this.scopes = scopes;
    }

    /**
     * May be called on any thread; the listener is always called on the main thread.
     */
    public void onResponse(response.ServiceResponse serviceresponse)
    {
        new Handler(Looper.getMainLooper()).post(new ResultDeliveryTask(this, serviceresponse));
    }

    static void deliverResponse(ResponseHandler handler, response.ServiceResponse serviceresponse)
    {
        ConnectionResult result = serviceresponse.getResult();
        if (result.isSuccess())
        {
            // The accessor binder is wrapped as an IAccountAccessor; scopes pass through as given
            // at construction.
            handler.listener.onResultsReady(IAccountAccessor.Stub.asInterface(serviceresponse.getAccessor()), handler.scopes);
        } else
        {
            handler.listener.onSingleResult(result);
        }
    }
}
