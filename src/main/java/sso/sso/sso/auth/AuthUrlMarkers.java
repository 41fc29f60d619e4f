package sso.sso.sso.auth;

public final class AuthUrlMarkers {
    public static final AuthUrlMarkers INSTANCE = new AuthUrlMarkers();
    /**
     * The SSO scopes every login asks for here, the authorisation path segments below.
     */
    public static final String[] SSO_SCOPES = new String[]{"ssom", "sso"};
    public static final String[] AUTH_PATHS = new String[]{"amserver", "oauth2", "authorize"};
}
