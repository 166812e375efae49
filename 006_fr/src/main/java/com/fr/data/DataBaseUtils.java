package com.fr.data;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.ByteArrayOutputStream;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * Conversions of large database values (CLOB, BLOB) into plain Java values.
 */
public final class DataBaseUtils {

    private static final int BUFFER_SIZE = 4096;

    private DataBaseUtils() {
    }

    /**
     * Reads the whole CLOB; null stays null. Failures give an empty string.
     */
    public static String clob2String(Clob clob) {
        if (clob == null) {
            return null;
        }
        try (Reader reader = clob.getCharacterStream()) {
            if (reader == null) {
                return "";
            }
            StringBuilder builder = new StringBuilder();
            char[] buffer = new char[BUFFER_SIZE];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, read);
            }
            return builder.toString();
        } catch (SQLException | IOException e) {
            return "";
        }
    }

    /**
     * Reads the whole BLOB; null stays null. Failures give an empty array.
     */
    public static byte[] blob2Bytes(Blob blob) {
        if (blob == null) {
            return null;
        }
        try (InputStream in = blob.getBinaryStream()) {
            if (in == null) {
                return new byte[0];
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } catch (SQLException | IOException e) {
            return new byte[0];
        }
    }
}
