/*
 * Holds the remove_ad_gif view id from the app's R class, set at class initialization.
 */
package adfree;

public abstract class RemoveAdIds
{
    public static final int gifViewId;

    static
    {
        gifViewId = com.galvolix.videoaudiochanger.R.id.remove_ad_gif;
    }
}
