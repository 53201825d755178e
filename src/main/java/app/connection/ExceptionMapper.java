/*
 * Contract for turning a Google API Status into an Exception.
 */
package app.connection;

import com.google.android.gms.common.api.Status;

public interface ExceptionMapper
{

    public abstract Exception toException(Status status);
}
