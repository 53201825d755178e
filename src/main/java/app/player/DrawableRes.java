/*
 * Holds the player's placeholder, play and pause drawable ids from the resource module's R class,
 * set at class initialization.
 */
package app.player;

public abstract class DrawableRes
{
    public static final int PLACEHOLDER_ICON;
    public static final int PLAY_ICON;
    public static final int PAUSE_ICON;

    static
    {
        PLACEHOLDER_ICON = com.galvolix.resources.videoConverter.R.drawable.player_placeholder;
        PLAY_ICON = com.galvolix.resources.videoConverter.R.drawable.player_play;
        PAUSE_ICON = com.galvolix.resources.videoConverter.R.drawable.player_pause;
    }
}
