/*
 * Adapts a JDK SHA-512 MessageDigest to the Checksum interface, feeding byte ranges and buffers
 * into one running digest that getValue completes.
 */
package com.lorbenex.polars.utils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA512 implements Checksum {

    private MessageDigest sha512;

    public SHA512() {
        try {
            sha512 = MessageDigest.getInstance("SHA-512");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void update(int b) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void update(byte[] b, int off, int len) {
        sha512.update(b, off, len);
    }

    @Override
    public void update(ByteBuffer byteBuffer) {
        // Mark and reset put the buffer's position back after the digest consumes its remaining
        // bytes, so the caller can read the same bytes again.
        byteBuffer.mark();
        sha512.update(byteBuffer);
        byteBuffer.reset();
    }

    @Override
    public byte[] getValue() {
        // digest() also resets the MessageDigest, so the next value covers only bytes added after
        // this call.
        return sha512.digest();
    }

    @Override
    public void reset() {
        sha512.reset();
    }
}
