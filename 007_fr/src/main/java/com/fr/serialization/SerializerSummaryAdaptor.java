/*
 * Adapts a SerializerSummary to the Serializer interface by forwarding both calls to it. The
 * shared DEFAULT instance wraps SerializerSummary.getDefault(), taken once when this class
 * initializes. wrap returns that shared instance for a null summary and a new adaptor otherwise.
 */
package com.fr.serialization;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把 {@link SerializerSummary} 当作 {@link Serializer} 使用
 */
public class SerializerSummaryAdaptor implements Serializer<Object> {

    private static final SerializerSummaryAdaptor DEFAULT = new SerializerSummaryAdaptor(SerializerSummary.getDefault());

    private final SerializerSummary summary;

    private SerializerSummaryAdaptor(SerializerSummary summary) {
        this.summary = summary;
    }

    /**
     * @return 使用全局序列化器集合的适配器
     */
    public static Serializer<Object> get() {
        return DEFAULT;
    }

    public static Serializer<Object> wrap(SerializerSummary summary) {
        return summary == null ? DEFAULT : new SerializerSummaryAdaptor(summary);
    }

    @Override
    public void serialize(Object object, OutputStream out) throws Exception {
        summary.serialize(object, out);
    }

    @Override
    public Object deserialize(InputStream in) throws Exception {
        return summary.deserialize(in);
    }
}
