package output;

/**
 * The output file chosen in OutputNameDialog and the metadata written into it.
 */
public class OutputInfo {
    /**
     * OutputNameDialog trims all three texts, so a blank artist or album arrives as "" rather than
     * null.
     */
    public final String path;
    public final String title;
    public final String artist;
    public final String album;

    public OutputInfo(String path, String title, String artist, String album) {
        this.path = path;
        this.title = title;
        this.artist = artist;
        this.album = album;
    }
}
