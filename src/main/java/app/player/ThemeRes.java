/*
 * Holds the ThemeDialog style id from the resource module's R class.
 */
package app.player;

public abstract class ThemeRes
{
    public static final int DIALOG_THEME;

    static
    {
        DIALOG_THEME = com.galvolix.resources.videoConverter.R.style.ThemeDialog;
    }
}
