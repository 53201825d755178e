/*
 * Abstract base that passes an int to its superclass; subclasses report features and availability
 * for a given client.
 */
package app.connection;

public abstract class ApiFeatureSource extends com.google.android.gms.common.api.internal.zai
{

    public ApiFeatureSource(int i)
    {
        super(i);
    }

    public abstract com.google.android.gms.common.Feature[] getFeatures(com.google.android.gms.common.api.internal.zabq apiClient);

    public abstract boolean isAvailable(com.google.android.gms.common.api.internal.zabq apiClient);
}
