package app.binding;

import butterknife.Unbinder;

/**
 * No op implementation of {@linkplain Unbinder}
 */
public final class NoOpUnbinder implements Unbinder {
    @Override
    public void unbind() {
    }
}
