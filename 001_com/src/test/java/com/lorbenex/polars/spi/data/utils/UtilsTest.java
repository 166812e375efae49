package com.lorbenex.polars.spi.data.utils;

import com.fr.third.org.apache.commons.lang3.exception.ContextedRuntimeException;

import java.io.InvalidClassException;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * The error of a failed task, java-serialized by a worker for the master, is read back, and one that
 * holds an object of a class that no message carries is refused.
 */
class UtilsTest {

    @Test
    void taskErrorIsReadAndAClassNoMessageCarriesIsRefused() throws Exception {
        Object read = Utils.deserializeObject(Utils.serializeObject(new IllegalStateException("failed")));
        assertEquals("failed", ((IllegalStateException) read).getMessage());
        byte[] other = Utils.serializeObject(new ContextedRuntimeException("failed"));
        assertThrows(InvalidClassException.class, () -> Utils.deserializeObject(other));
    }
}
