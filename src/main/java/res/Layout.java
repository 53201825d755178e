/*
 * Gives picker code layout ids from the resources library under local names.
 */
package res;

/** The picker's layout resources, each field one R id. */
public abstract class Layout
{
    public static final int activityMediaPick = com.galvolix.resources.videoConverter.R.layout.activity_media_pick;
    public static final int fragment_media_list = com.galvolix.resources.videoConverter.R.layout.fragment_media_list;
    /**
     * fragment_media_grid points at the list fragment's layout, so both names inflate the same
     * layout file.
     */
    public static final int fragment_media_grid = com.galvolix.resources.videoConverter.R.layout.fragment_media_list;
    public static final int item_list = com.galvolix.resources.videoConverter.R.layout.item_list;
    public static final int item_grid = com.galvolix.resources.videoConverter.R.layout.item_grid;
    public static final int fragment_media_chooser = com.galvolix.resources.videoConverter.R.layout.fragment_media_chooser;
    public static final int fragment_capture = com.galvolix.resources.videoConverter.R.layout.fragment_capture;

    /**
     * Abstract with only static fields, so the ids are read without any instance.
     */
    public Layout()
    {
    }
}
