package app.connection;

import com.google.android.gms.common.api.Status;

public abstract class ResultDispatcher
{

    public ResultDispatcher()
    {
    }

    /**
     * Completes the task with the value on a successful status, otherwise fails it with an
     * ApiException wrapping the status; status must be non-null.
     */
    public static void deliverResult(Status status, Object obj, com.google.android.gms.tasks.TaskCompletionSource completion)
    {
        if (status.isSuccess())
        {
            completion.setResult(obj);
            return;
        } else
        {
            completion.setException(new com.google.android.gms.common.api.ApiException(status));
            return;
        }
    }
}
