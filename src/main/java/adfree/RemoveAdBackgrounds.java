/*
 * Holds the remove_ad_background drawable id from the app's R class, set at class initialization.
 */
package adfree;

public abstract class RemoveAdBackgrounds
{
    public static final int removeAdBackground;

    static
    {
        removeAdBackground = com.galvolix.videoaudiochanger.R.drawable.remove_ad_background;
    }
}
