/*
 * Holds the player's view ids from the resource module's R class: album art, title, artist,
 * container, play/pause button, seek bar and time. All are set together in the static block at
 * class initialization.
 */
package app.player;

public abstract class ViewRes
{
    public static final int ALBUM_ART;
    public static final int TITLE;
    public static final int ARTIST;
    public static final int PLAYER_CONTAINER;
    public static final int PLAY_PAUSE;
    public static final int SEEK_BAR;
    public static final int TIME;

    static
    {
        ALBUM_ART = com.galvolix.resources.videoConverter.R.id.player_album_art;
        TITLE = com.galvolix.resources.videoConverter.R.id.player_title;
        ARTIST = com.galvolix.resources.videoConverter.R.id.player_artist;
        PLAYER_CONTAINER = com.galvolix.resources.videoConverter.R.id.player_container;
        PLAY_PAUSE = com.galvolix.resources.videoConverter.R.id.player_play_pause;
        SEEK_BAR = com.galvolix.resources.videoConverter.R.id.player_seek_bar;
        TIME = com.galvolix.resources.videoConverter.R.id.player_time;
    }
}
