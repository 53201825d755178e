package app.auth;

/**
 * What a service hands back with a finished connection (IAuthCallback.onConnectionResult); no
 * caller reads anything from it.
 */
public final class ConnectionInfo {
}
