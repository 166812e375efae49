/*
 * Keeps a process-wide registry that maps an ErrorCode to a function turning an error message
 * string into a structured object. The static block preloads one decoder, for
 * OVER_MEMORY_LIMIT_ERROR_CODE, which parses JSON into OverMemoryLimitInfo. getDecoder returns
 * null for any code with no entry.
 */
package com.lorbenex.polars.spi.error;

import com.lorbenex.polars.spi.error.info.OverMemoryLimitInfo;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class ErrorCodeExceptionMessageDecoder {
    /**
     * ConcurrentHashMap lets register, unregister and lookups run from several threads without
     * extra locking.
     */
    private static Map<ErrorCode, Function<String, Object>> decoderMap = new ConcurrentHashMap<>();

    static {
        register(ErrorCode.OVER_MEMORY_LIMIT_ERROR_CODE,message->{
            try {
                return OverMemoryLimitInfo.decodeFromJson(message);
            } catch (JsonProcessingException e) {
                // Function cannot throw checked exceptions, so a JSON parse failure is wrapped and
                // rethrown unchecked.
                throw new IllegalArgumentException(e);
            }
        });
    }
    public static void register(ErrorCode errorCode, Function<String, Object> decoder) {
        // putIfAbsent makes the check and the insert one atomic step. A second registration for
        // the same code fails instead of replacing the first, so call unregister before swapping a
        // decoder.
        Function<String, Object> existed = decoderMap.putIfAbsent(errorCode,decoder);
        if (existed != null) {
            throw new IllegalArgumentException("Decoder has been existed. error code : " + errorCode);
        }
    }

    public static void unregister(ErrorCode errorCode) {
        decoderMap.remove(errorCode);
    }

    public static Function<String, Object> getDecoder(ErrorCode errorCode) {
        return decoderMap.get(errorCode);
    }
}
