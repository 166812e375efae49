/*
 * Serializes objects to JSON with one shared Jackson ObjectMapper, turning Jackson's checked
 * IOException into an unchecked RuntimeException.
 */
package com.lorbenex.polars.lake.callback.utils;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class PolarsWriteCommitCallbackUtils {

    private static ObjectMapper mapper = new ObjectMapper();

    public static String convertToJsonString(Object obj) {
        try {
            return mapper.writeValueAsString(obj);
        } catch (IOException e) {
            throw new RuntimeException("Callback service convert data to json failed", e);
        }
    }
}
