package com.galvofen.wsf.catalog.replication;

/**
 * HTTP Basic credentials; with a null username or password none are sent.
 */
public class BasicAuthInfo {
    private final String _username;
    private final String _password;

    public BasicAuthInfo(String username, String password) {
        _username = username;
        _password = password;
    }

    public String getUsername() {
        return _username;
    }

    public String getPassword() {
        return _password;
    }
}
