/*
 * Checks that the default interceptor factory returns one shared instance whatever the boolean
 * argument, and that this interceptor refuses an arbitrary request.
 */
package app.interceptor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class DefaultInterceptorTest {
    @Test
    public void factoryHandsOutOneInterceptorThatRefusesEveryRequest() {
        Interceptor interceptor = DefaultInterceptor.getFactory().newInterceptor(null, true);
        assertSame(interceptor, DefaultInterceptor.getFactory().newInterceptor(null, false));
        assertFalse(interceptor.accepts(new Object(), null));
    }
}
