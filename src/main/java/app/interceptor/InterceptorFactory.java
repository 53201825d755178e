package app.interceptor;

/** Creates interceptors. */
public interface InterceptorFactory {
  /** Returns an {@link Interceptor} for the given request. */
  Interceptor newInterceptor(com.bumptech.glide.request.Request req, boolean debug);
}
