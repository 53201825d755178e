/*
 * Holds the music_player layout id from the resource module's R class.
 */
package app.player;

public abstract class LayoutRes
{
    public static final int MUSIC_PLAYER;

    static
    {
        MUSIC_PLAYER = com.galvolix.resources.videoConverter.R.layout.music_player;
    }
}
