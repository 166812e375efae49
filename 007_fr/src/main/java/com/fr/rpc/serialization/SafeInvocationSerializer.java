/*
 * Writes and reads Invocation objects with Java serialization, reading through
 * JDKSerializer.CustomObjectInputStream. The transient Method is not written and is rebuilt later
 * by Invocation.getMethod.
 */
package com.fr.rpc.serialization;

import com.fr.rpc.Invocation;
import com.fr.serialization.AbstractCommonSerializer;
import com.fr.serialization.JDKSerializer;

import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * 调用的序列化；反序列化时经过类黑名单检查
 */
public class SafeInvocationSerializer extends AbstractCommonSerializer<Invocation> {

    private static final SafeInvocationSerializer DEFAULT = new SafeInvocationSerializer();

    public static SafeInvocationSerializer getDefault() {
        return DEFAULT;
    }

    @Override
    public void serialize(Invocation object, OutputStream out) throws Exception {
        // A new ObjectOutputStream per call writes its own stream header, so each output pairs
        // with one deserialize call.
        ObjectOutputStream objectOut = new ObjectOutputStream(out);
        objectOut.writeObject(object);
        // Flushed but not closed, so the caller keeps ownership of the stream.
        objectOut.flush();
    }

    @Override
    public Invocation deserialize(InputStream in) throws Exception {
        // A stream holding any other type fails with a ClassCastException.
        return (Invocation) new JDKSerializer.CustomObjectInputStream(in).readObject();
    }

    @Override
    public boolean accept(Object object) {
        return object instanceof Invocation;
    }
}
