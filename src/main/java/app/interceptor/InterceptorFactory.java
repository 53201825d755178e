package app.interceptor;

/** Creates interceptors. */
public interface InterceptorFactory {
  /** Returns an {@link Interceptor} for the given request. */
  Interceptor newInterceptor(requests.Request req, boolean debug);
}
