/*
 * Holds the player's chooser title, error message, permission title and permission message string
 * ids from the resource module's R class, set once at class initialization.
 */
package app.player;

public abstract class StringRes
{
    public static final int CHOOSER_TITLE;
    public static final int ERROR_MESSAGE;
    public static final int PERMISSION_TITLE;
    public static final int PERMISSION_MESSAGE;

    static
    {
        CHOOSER_TITLE = com.galvolix.resources.videoConverter.R.string.player_chooser_title;
        ERROR_MESSAGE = com.galvolix.resources.videoConverter.R.string.player_error_message;
        PERMISSION_TITLE = com.galvolix.resources.videoConverter.R.string.player_permission_title;
        PERMISSION_MESSAGE = com.galvolix.resources.videoConverter.R.string.player_permission_message;
    }
}
