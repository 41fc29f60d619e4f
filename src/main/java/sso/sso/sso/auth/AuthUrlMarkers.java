package sso.sso.sso.auth;

public final class AuthUrlMarkers {
    public static final AuthUrlMarkers INSTANCE = new AuthUrlMarkers();
    /**
     * Path segment names: the SSO prefixes here, the authorisation segments below.
     */
    public static final String[] SSO_PATHS = new String[]{"ssom", "sso"};
    public static final String[] AUTH_PATHS = new String[]{"amserver", "oauth2", "authorize"};
}
