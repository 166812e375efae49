/*
 * Converts between text and byte arrays for byte columns, using a charset that is shared by all
 * callers and static. The default is UTF-8, and init replaces it from the "common.column.encoding"
 * setting.
 */
package com.fr.dp.datasource.record;

import com.fr.dp.util.Configuration;

import java.io.UnsupportedEncodingException;

class BytesCast {
   /**
    * Process-wide state: changing it through init affects every later conversion in all threads.
    */
   static  String encoding = "utf-8";

    static void init(Configuration configuration) {
        BytesCast.encoding = configuration.getString("common.column.encoding", BytesCast.encoding);
    }

    /**
     * str must not be null; an unknown charset name raises UnsupportedEncodingException.
     */
    static byte[] string2Bytes(String str) throws UnsupportedEncodingException {
        return str.getBytes(encoding);
    }

    //to String
    static String asString(BytesColumn column) throws UnsupportedEncodingException {
        if (null == column.asBytes()) {
            return null;
        }
        return new String(column.asBytes(), encoding);
    }

    /**
     * A null encoding falls back to the shared configured one, so callers may pass null to mean
     * "use the default".
     */
    static String asString(BytesColumn column, String encoding) throws UnsupportedEncodingException {
        if (null == column.asBytes()) {
            return null;
        }
        if (encoding == null) {
            return BytesCast.asString(column);
        }
        return new String(column.asBytes(), encoding);
    }


}
