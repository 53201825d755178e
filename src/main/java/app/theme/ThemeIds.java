/*
 * Holds three style resource ids as int constants, copied once when the class is first
 * initialised.
 */
package app.theme;

public abstract class ThemeIds
{
    public static final int themeButton;
    public static final int themeCard;
    public static final int themeDialog;

    static
    {
        themeDialog = com.galvolix.resources.videoConverter.R.style.ThemeDialog;
        themeButton = com.galvolix.resources.videoConverter.R.style.ThemeButton;
        themeCard = com.galvolix.resources.videoConverter.R.style.ThemeCard;
    }

    public ThemeIds()
    {
    }
}
