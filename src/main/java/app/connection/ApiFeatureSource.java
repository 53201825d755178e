package app.connection;

/**
 * Declares which features an API offers and whether it is available for a given client.
 */
public abstract class ApiFeatureSource extends com.google.android.gms.common.api.internal.LpT7
{

    public ApiFeatureSource(int i)
    {
        super(i);
    }

    public abstract common.Feature[] getFeatures(com.google.android.gms.common.api.internal.LpT5 apiClient);

    public abstract boolean isAvailable(com.google.android.gms.common.api.internal.LpT5 apiClient);
}
