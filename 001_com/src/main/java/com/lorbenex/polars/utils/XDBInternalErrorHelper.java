/*
 * Collects throwables and merges them into one XDBInternalException whose cause is the first
 * collected and whose suppressed list holds the rest in the order added. Nothing is produced while
 * the list is empty, so callers can add failures freely and check the result once at the end.
 */
package com.lorbenex.polars.utils;

import com.lorbenex.polars.core.XDBInternalException;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XDBInternalErrorHelper {
    private static final Logger LOGGER = LoggerFactory.getLogger(XDBInternalErrorHelper.class);

    private List<Throwable> throwables = new ArrayList<>();

    public void add(@NotNull Throwable throwable) {
        throwables.add(throwable);
    }

    public Optional<XDBInternalException> getInternalException(String errorMessage) {
        if (throwables.isEmpty()) {
            return Optional.empty();
        }
        // The first throwable becomes the cause and each later one is attached as suppressed; for
        // three added errors, the first is the cause and two are suppressed.
        XDBInternalException xdbInternalException = new XDBInternalException(errorMessage, throwables.get(0));
        for (int i = 1; i < throwables.size(); i++) {
            xdbInternalException.addSuppressed(throwables.get(i));
        }
        return Optional.of(xdbInternalException);
    }

    public Optional<XDBInternalException> getInternalException() {
        // Uses an empty string as the message.
        return getInternalException("");
    }


}
