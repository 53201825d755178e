/*
 * Checks FileUriHelper's path helpers: the extension and media kind taken from a file name, and,
 * against the media store provider listing a temporary folder, mapping a file to its content Uri
 * and back and deleting it.
 */
package files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.File;
import mediastore.MediaStoreProvider;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUriHelperTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void extensionAndMediaKindOfPaths() {
        // Only the last dot of the file name counts, so a dot in a folder name gives no extension;
        // the extension keeps its leading dot.
        assertEquals(".mp4", FileUriHelper.getExtension("/a.b/clip.mp4"));
        assertEquals("", FileUriHelper.getExtension("/a.b/clip"));
        // Media kinds follow the media store's numbering, 3 for video, 2 for audio and 0 for
        // neither; the uppercase MP4 shows the match ignores case.
        assertEquals(3, FileUriHelper.getMediaType("/x/clip.MP4"));
        assertEquals(2, FileUriHelper.getMediaType("/x/song.mp3"));
        assertEquals(0, FileUriHelper.getMediaType("/x/notes.txt"));
    }

    @Test
    public void contentUriResolvesToItsPathAndDeleteRemovesTheFile() throws Exception {
        File song = folder.newFile("song.mp3");
        // The provider serves one row for each file below this folder.
        System.setProperty("mediastore.dir", folder.getRoot().getPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();

        Uri row = FileUriHelper.getMediaUri(app, song);
        assertEquals(song.getPath(), FileUriHelper.getPath(app, row));
        assertEquals(song.getPath(), FileUriHelper.getPath(app, Uri.fromFile(song)));
        assertTrue(FileUriHelper.deleteFile(app, song));
        assertFalse(song.exists());
        // Deleting removes the file, so the provider has no row for it any more and the lookup
        // gives null.
        assertNull(FileUriHelper.getMediaUri(app, song));
    }
}
