/*
 * Maps the picker's color names to color ids of the resources library, so picker code refers to
 * res.Color rather than to that library's R class.
 */
package res;

/** The picker's color resources, each field one R id. */
public abstract class Color
{
    public static final int colorPrimary = com.galvolix.resources.videoConverter.R.color.colorPrimary;
    public static final int colorStatusBar = com.galvolix.resources.videoConverter.R.color.colorStatusBar;
    public static final int colorActionMode = com.galvolix.resources.videoConverter.R.color.colorActionMode;
    public static final int colorStatusBarActionMode = com.galvolix.resources.videoConverter.R.color.colorStatusBarActionMode;
    public static final int accent = com.galvolix.resources.videoConverter.R.color.accent;
    /**
     * refresh_color and check_tint carry the same id as accent, so all three show one color.
     */
    public static final int refresh_color = com.galvolix.resources.videoConverter.R.color.accent;
    public static final int check_tint = com.galvolix.resources.videoConverter.R.color.accent;

    public Color()
    {
    }
}
