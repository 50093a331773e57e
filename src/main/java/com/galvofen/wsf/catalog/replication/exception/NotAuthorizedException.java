/*
 * Server failure that wraps an HTTP exception together with the Basic credentials that were used.
 * The credentials field is transient, so a serialized copy comes back with it null.
 */
package com.galvofen.wsf.catalog.replication.exception;

import com.galvofen.framework.triples.replication.ServerFailureException;
import com.galvofen.wsf.catalog.replication.BasicAuthInfo;

import org.apache.commons.httpclient.HttpException;

public class NotAuthorizedException extends ServerFailureException {
    private final transient BasicAuthInfo _authInfo;

    public NotAuthorizedException(HttpException cause, BasicAuthInfo authInfo) {
        super(cause);
        _authInfo = authInfo;
    }

    public BasicAuthInfo getAuthInfo() {
        return _authInfo;
    }
}
