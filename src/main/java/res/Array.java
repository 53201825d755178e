package res;

/** The picker's array resources, each field one R id. */
public abstract class Array
{
    /**
     * Taken from the resources module's R, not the app's.
     */
    public static final int display_mode_options = com.galvolix.resources.videoConverter.R.array.display_mode_options;

    public Array()
    {
    }
}
