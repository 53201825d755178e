package app.resources;

/**
 * Abstract class which holds a resource id
 */
public abstract class ThemeConstants {

    /**
     * This is a compile-time constant, so classes using it inline the value and must be recompiled
     * if it changes.
     */
    public static final int THEME_ID = 2131820544;
}
