/*
 * Walks the cause chain of a failure. The first SSL or general security exception found turns it
 * into a certificate error; if there is none, it returns null.
 */
package com.fr.workspace.engine.convert;

import com.fr.stable.Converter;
import com.fr.workspace.engine.exception.RemoteDesignConnectionException;

import javax.net.ssl.SSLException;
import java.security.GeneralSecurityException;

/**
 * 证书或SSL握手失败：服务器证书不受信任、证书库或密钥有误
 */
public class CertErrorConverter implements Converter<Throwable, RuntimeException> {

    @Override
    public RuntimeException convert(Throwable e) {
        for (Throwable current = e; current != null; current = current.getCause()) {
            if (current instanceof SSLException || current instanceof GeneralSecurityException) {
                // The new exception wraps the original top-level throwable but takes its message
                // from the matching cause.
                return new RemoteDesignConnectionException(e, "Certificate error: " + current.getMessage());
            }
            // Stops on a throwable that is its own cause; otherwise the loop would never end.
            if (current.getCause() == current) {
                break;
            }
        }
        return null;
    }
}
