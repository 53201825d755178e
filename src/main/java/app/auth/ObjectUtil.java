/*
 * Static helpers for null-tolerant equality, hashing over several values, and building toString
 * text of the form Name{key=value, ...}.
 */
package app.auth;

import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ObjectUtil {

    public static ToStringHelper toStringHelper(Object object) {
        return new ToStringHelper(object);
    }

    public static boolean equal(Object object1, Object object2) {
        // True when both are null or the same reference; otherwise it calls the first argument's
        // equals, so a null first argument with a non-null second gives false.
        return object1 == object2 || object1 != null && object1.equals(object2);
    }

    public static int hash(Object... objects) {
        return Arrays.hashCode(objects);
    }

    public static final class ToStringHelper {
        private final List entries;
        private final Object instance;

        private ToStringHelper(Object instance) {
            Preconditions.checkNotNull(instance);
            this.instance = instance;
            entries = new ArrayList();
        }

        public ToStringHelper add(String name, Object value) {
            Preconditions.checkNotNull(name);
            String vs = String.valueOf(value);
            // The builder is sized for the name, "=" and the value, and a null value is recorded
            // as the text "null".
            entries.add(new StringBuilder(1 + name.length() + vs.length()).append(name).append("=").append(vs).toString());
            return this;
        }

        @Override
        public String toString() {
            // Example: entries "a=1" and "b=2" on an ApiKey give "ApiKey{a=1, b=2}", and with no
            // entries the result is "ApiKey{}".
            StringBuilder builder = new StringBuilder(100).append(instance.getClass().getSimpleName()).append('{');
            int size = entries.size();
            for (int i = 0; i < size; i++) {
                builder.append((String) entries.get(i));

                if (i < size - 1) {
                    builder.append(", ");
                }
            }
            return builder.append('}').toString();
        }

    }
}
