package app.resources;

/**
 * Abstract class which holds mode values and an array of resource ids
 */
public abstract class ModeConstants {

    /**
     * Mode values run one apart, from MODE_NONE at 0 up to MODE_TRIPLE at 3.
     */
    public static final int MODE_SINGLE = 1;

    public static final int MODE_DOUBLE = 2;

    public static final int MODE_TRIPLE = 3;

    public static final int MODE_NONE = 0;

    /**
     * Resource ids
     */
    public static final int[] ICON_IDS = new int[] {
            2130968643,
            2130968995,
            2130969113,
            2130969823
    };
}
