/*
 * Walks the cause chain and turns the first host-resolution, refused-connection, no-route or
 * timeout exception into a network error, returning null when none is present.
 */
package com.fr.workspace.engine.convert;

import com.fr.stable.Converter;
import com.fr.workspace.engine.exception.RemoteDesignConnectionException;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 网络不通：地址无法解析、连接被拒、无路由或超时
 */
public class NetworkConnectionErrorConverter implements Converter<Throwable, RuntimeException> {

    @Override
    public RuntimeException convert(Throwable e) {
        for (Throwable current = e; current != null; current = current.getCause()) {
            if (current instanceof ConnectException || current instanceof UnknownHostException
                    || current instanceof NoRouteToHostException || current instanceof SocketTimeoutException) {
                // For example, an IOException caused by a ConnectException yields "Network error:
                // " plus the ConnectException's message, with the IOException kept as the cause.
                return new RemoteDesignConnectionException(e, "Network error: " + current.getMessage());
            }
            // Ends the walk on a self-referencing cause, which would otherwise loop forever.
            if (current.getCause() == current) {
                break;
            }
        }
        return null;
    }
}
