package com.solberix.utils;

import java.nio.ByteBuffer;

/**
 * Frees the native memory of direct buffers without waiting for garbage collection.
 */
public final class BufferUtils {

    private BufferUtils() {
    }

    public static void cleanDirectBuffer(ByteBuffer buffer) {
        if (buffer == null || !buffer.isDirect()) {
            return;
        }
        try {
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            java.lang.reflect.Field field = unsafeClass.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            Object unsafe = field.get(null);
            unsafeClass.getMethod("invokeCleaner", ByteBuffer.class).invoke(unsafe, buffer);
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            // A slice or duplicate cannot be cleaned; its memory goes with the original buffer.
        }
    }
}
