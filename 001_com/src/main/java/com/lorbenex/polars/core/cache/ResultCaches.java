/*
 * Decodes serialized result caches that begin with an int kind tag. A static map links each kind
 * to a CacheDecode, and kind 0 starts out mapped to the BlockResultCache decoder. registerDecode
 * adds more decoders, and decode reads the tag, then hands the rest of the stream to the matching
 * decoder.
 */
package com.lorbenex.polars.core.cache;

import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.spi.data.column.tools.EncodingUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResultCaches {
    private static final Logger LOGGER = LoggerFactory.getLogger(ResultCaches.class);
    private static final Map<Integer, CacheDecode> MAP;

    static {
        // The entries are copied into a HashMap because the ImmutableMap alone would not accept
        // the puts from registerDecode.
        MAP = new HashMap<>(ImmutableMap.of(
                0,
                new BlockResultCache.Decode()
        ));
    }

    public interface CacheDecode {
        String name();

        ResultCache decode(InputStream input) throws Exception;
    }

    public static void registerDecode(int cacheKind, CacheDecode decode) {
        // A duplicate kind is only logged, and the put below still replaces the earlier decoder.
        if (MAP.containsKey(cacheKind)) {
            LOGGER.error("already contains decode: ");
        }
        MAP.put(cacheKind, decode);
    }

    public static ResultCache decode(byte[] data) throws Exception {
        ByteArrayInputStream input = new ByteArrayInputStream(data);
        int cacheKind = EncodingUtils.readInt(input);
        // For an unregistered kind, MAP.get yields null and this call then fails with
        // NullPointerException.
        return MAP.get(cacheKind).decode(input);
    }
}
