/*
 * Holds the remove_ad_view layout id from the app's R class, set at class initialization.
 */
package adfree;

public abstract class RemoveAdLayouts
{
    public static final int removeAdLayout;

    static
    {
        removeAdLayout = com.galvolix.videoaudiochanger.R.layout.remove_ad_view;
    }
}
