/*
 * Turns any throwable into a RuntimeException by asking a fixed list of converters in order and
 * returning the first non-null answer, falling back to RemoteDesignUnknownException when none
 * answers.
 */
package com.fr.workspace.engine.convert;

import com.fr.stable.Converter;
import com.fr.workspace.engine.exception.RemoteDesignUnknownException;

import java.util.ArrayList;
import java.util.List;

public class ExceptionConverter {

    private static final ExceptionConverter INSTANCE = new ExceptionConverter();

    private final List<Converter<Throwable, RuntimeException>> converterList = new ArrayList<Converter<Throwable, RuntimeException>>();

    public static ExceptionConverter getInstance() {
        return INSTANCE;
    }

    /**
     * Order sets priority: the certificate check comes before the network check, both before the
     * unknown-error converter.
     */
    private ExceptionConverter() {
        converterList.add(new CertErrorConverter());
        converterList.add(new NetworkConnectionErrorConverter());
        converterList.add(new UnknownErrorConverter());
    }

    public RuntimeException convert(Throwable e) {
        for (Converter<Throwable, RuntimeException> converter : converterList) {
            RuntimeException runtimeException = converter.convert(e);
            if (runtimeException != null) {
                return runtimeException;
            }
        }

        return new RemoteDesignUnknownException(e);
    }
}
