package res;

/** The picker's menu resources, each field one R id. */
public abstract class Menus
{
    /**
     * Menu ids come from the resources module's R.
     */
    public static final int media_base_actions = com.galvolix.resources.videoConverter.R.menu.media_base_actions;
    public static final int media_list_actions = com.galvolix.resources.videoConverter.R.menu.media_list_actions;
    public static final int media_selection = com.galvolix.resources.videoConverter.R.menu.media_selection;

    public Menus()
    {
    }
}
