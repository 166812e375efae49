package com.fr.plugin.basic;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * 插件的基础工具方法
 */
public class PluginBaseUtils {

    private PluginBaseUtils() {
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] inputStream2Bytes(InputStream in) {
        try (InputStream input = in) {
            return input.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
