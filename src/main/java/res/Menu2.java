package res;

/** The picker's menu resources, each field one R id. */
public abstract class Menu2
{
    public static final int media_selection = com.galvolix.resources.videoConverter.R.menu.media_selection;

    public Menu2()
    {
    }
}
