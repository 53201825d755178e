/*
 * Gives picker code drawable ids from the resources library under local names.
 */
package res;

/** The picker's drawable resources, each field one R id. */
public abstract class Drawable
{
    public static final int ic_grid = com.galvolix.resources.videoConverter.R.drawable.ic_grid;
    public static final int ic_list = com.galvolix.resources.videoConverter.R.drawable.ic_list;
    public static final int ic_mic = com.galvolix.resources.videoConverter.R.drawable.ic_mic;
    public static final int ic_video = com.galvolix.resources.videoConverter.R.drawable.ic_video;
    /**
     * list_divider is the library's divider drawable, the same id that Drawables.divider holds.
     */
    public static final int list_divider = com.galvolix.resources.videoConverter.R.drawable.divider;

    public Drawable()
    {
    }
}
