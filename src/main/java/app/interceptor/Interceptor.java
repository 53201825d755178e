package app.interceptor;

/**
 * Intercepts a request.
 */
public interface Interceptor {

  boolean accepts(Object request, Chain chain);

  /**
   * Chain declares no members; here it only serves as a parameter type.
   */
  interface Chain {}
}
