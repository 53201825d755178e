/*
 * Checks that ObjectKey compares by the wrapped object and feeds Glide's disk cache digest the
 * object's text in Key.CHARSET, so 42L adds exactly the bytes of "42".
 */
package keys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.bumptech.glide.load.Key;
import java.security.MessageDigest;
import org.junit.Test;

public class ObjectKeyTest {
    @Test
    public void keysOfEqualObjectsMatchAndDigestTheObjectsText() throws Exception {
        assertEquals(new ObjectKey("a"), new ObjectKey("a"));
        assertNotEquals(new ObjectKey("a"), new ObjectKey("b"));
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        new ObjectKey(42L).updateDiskCacheKey(digest);
        // Both sides are SHA-256, so equal output means the same bytes went in.
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest("42".getBytes(Key.CHARSET)), digest.digest());
    }
}
