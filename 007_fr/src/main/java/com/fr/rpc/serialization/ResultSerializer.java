/*
 * Writes and reads FineResult objects with Java serialization. Reading goes through
 * JDKSerializer.CustomObjectInputStream.
 */
package com.fr.rpc.serialization;

import com.fr.rpc.FineResult;
import com.fr.serialization.AbstractCommonSerializer;
import com.fr.serialization.JDKSerializer;

import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * 调用结果的序列化
 */
public class ResultSerializer extends AbstractCommonSerializer<FineResult> {

    private static final ResultSerializer DEFAULT = new ResultSerializer();

    public static ResultSerializer getDefault() {
        return DEFAULT;
    }

    @Override
    public void serialize(FineResult object, OutputStream out) throws Exception {
        // A new ObjectOutputStream per call writes its own stream header, so each output must be
        // read back by one deserialize call.
        ObjectOutputStream objectOut = new ObjectOutputStream(out);
        objectOut.writeObject(object);
        // Flushed but not closed, so the caller's stream stays open.
        objectOut.flush();
    }

    @Override
    public FineResult deserialize(InputStream in) throws Exception {
        // A stream holding any other type fails with a ClassCastException.
        return (FineResult) new JDKSerializer.CustomObjectInputStream(in).readObject();
    }

    @Override
    public boolean accept(Object object) {
        return object instanceof FineResult;
    }
}
