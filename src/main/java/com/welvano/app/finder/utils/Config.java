package com.welvano.app.finder.utils;

/**
 * The service's address and the app's credentials.
 */
public class Config {

    /**
     * The service's base address, on this machine; the requests' tags are appended to it.
     */
    public static String serverUrl = "http://127.0.0.1:8080/";

    /**
     * The token that the data requests send; null until one is restored or issued.
     */
    public static String currentToken;

    private static final String APPLICATION_ID = "finder-android";
    private static final String APPLICATION_SECRET = "f1nd3r-4pp-s3cr3t";

    /**
     * The app's own credential, which the token service takes in place of a token and answers with
     * a new token.
     */
    public static String createAuthenticationToken() {
        return APPLICATION_ID + ":" + APPLICATION_SECRET;
    }
}
