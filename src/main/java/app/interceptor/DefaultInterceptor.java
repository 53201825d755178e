/*
 * Interceptor that declines every request: accepts always returns false, and the factory returns
 * one shared instance whatever the request or debug flag.
 */
package app.interceptor;

public class DefaultInterceptor implements Interceptor {
  static final DefaultInterceptor INSTANCE = new DefaultInterceptor();

  private static final InterceptorFactory FACTORY = new DefaultFactory();

  public static InterceptorFactory getFactory() {
    return FACTORY;
  }

  public static class DefaultFactory implements InterceptorFactory {
    @Override
    public Interceptor newInterceptor(com.bumptech.glide.request.Request prev, boolean debug) {
      return INSTANCE;
    }
  }

  @Override
  public boolean accepts(Object request, Interceptor.Chain chain) {


    return false;
  }
}
