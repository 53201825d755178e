package res;

/** The picker's drawable resources, each field one R id. */
public abstract class Drawables
{
    /**
     * Same id as Drawable.list_divider.
     */
    public static final int divider = com.galvolix.resources.videoConverter.R.drawable.divider;

    public Drawables()
    {
    }
}
