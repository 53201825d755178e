/*
 * Glide cache key around a non-null object: equality and hash delegate to the object. The
 * disk-cache digest receives its toString() bytes in Key.CHARSET, so objects with equal strings
 * share disk entries.
 */
package keys;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

public final class ObjectKey implements Key {
    private final Object object;

    public ObjectKey(Object object) {
        // Rejecting null here means equals, hashCode and updateDiskCacheKey never dereference
        // null.
        this.object = Preconditions.checkNotNull(object);
    }

    public boolean equals(Object other) {
        if (other instanceof ObjectKey) {
            ObjectKey otherKey = (ObjectKey)other;
            return this.object.equals(otherKey.object);
        } else {
            return false;
        }
    }

    public int hashCode() {
        return this.object.hashCode();
    }

    public String toString() {
        return "ObjectKey{object=" + this.object + '}';
    }

    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(this.object.toString().getBytes(CHARSET));
    }
}
