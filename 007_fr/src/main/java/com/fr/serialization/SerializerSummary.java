/*
 * Chooses a serializer for each object and writes the chosen serializer's mark ahead of its
 * output, so reading can pick the same serializer. serializers and safeSerializers are
 * insertion-ordered maps keyed by mark; supply adds a serializer and its transformSafe form under
 * the same mark. The first registered serializer that accepts an object wins, so complete, which
 * adds the JDK fallback, belongs after the specific serializers. wrap builds a temporary summary
 * with the extra serializers first and the default summary last. Null is handled by a built-in
 * serializer outside both maps.
 */
package com.fr.serialization;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.Filter;
import com.fr.stable.Filters;
import com.fr.stable.StringUtils;

import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class SerializerSummary {

    private static final SerializerSummary INSTANCE = new SerializerSummary();
    /**
     * Checked before the maps on both write and read, so null never needs a registered serializer.
     */
    private final CommonSerializer nullSerializer = new NullSerializer();
    private final Map<String, CommonSerializer> serializers = new LinkedHashMap<>();
    /**
     * Holds the transformSafe form of each entry in serializers under the same mark;
     * safeDeserialize reads from here.
     */
    private final Map<String, CommonSerializer> safeSerializers = new LinkedHashMap<>();

    private SerializerSummary() {
    }

    public static SerializerSummary getDefault() {
        return INSTANCE;
    }

    /**
     * 临时用自定义序列化器做非全局的序列化操作，默认序列化器作为最后的后备
     */
    public static Serializer<Object> wrap(CommonSerializer<?>... extra) {
        if (extra == null || extra.length == 0) {
            // With no extras, the shared default summary is used through the adaptor.
            return SerializerSummaryAdaptor.get();
        }

        SerializerSummary summary = new SerializerSummary();
        for (CommonSerializer commonSerializer : extra) {
            if (null != commonSerializer) {
                summary.supply(commonSerializer);
            }
        }
        // Added last, so insertion order lets the extras win: an extra that accepts String handles
        // strings, while other objects fall through to DefaultSummary.
        summary.supply(asCommon(getDefault()));
        return SerializerSummaryAdaptor.wrap(summary);
    }

    private static CommonSerializer asCommon(final SerializerSummary summary) {
        return new CommonSerializer() {
            @Override
            public String mark() {
                // Fixed mark written ahead of the default summary's own mark, so reading first
                // selects this wrapper and then the default summary reads its own mark.
                return "DefaultSummary";
            }

            @Override
            public void serialize(Object object, OutputStream out) throws Exception {
                summary.serialize(object, out);
            }

            @Override
            public Object deserialize(InputStream in) throws Exception {
                return summary.deserialize(in);
            }

            @Override
            public boolean accept(Object object) {
                return summary.accept(object);
            }
        };
    }

    synchronized void supply(CommonSerializer commonSerializer) {

        if (null == commonSerializer) {
            return;
        }
        String mark = commonSerializer.mark();
        if (StringUtils.isBlank(mark)) {
            throw new RuntimeException("Invalid serializer mark.");
        }
        // A second serializer with the same mark replaces the first but keeps its place in
        // iteration order, because LinkedHashMap keeps insertion order when a key is put again.
        serializers.put(mark, commonSerializer);
        safeSerializers.put(mark, commonSerializer.transformSafe());
    }

    public synchronized void remove(CommonSerializer commonSerializer) {

        if (null == commonSerializer) {
            return;
        }
        String mark = commonSerializer.mark();
        if (StringUtils.isBlank(mark)) {
            throw new RuntimeException("Invalid serializer mark.");
        }
        // Removal is by mark alone, so whatever serializer holds that mark is removed, not only
        // the given instance.
        serializers.remove(mark);
        safeSerializers.remove(mark);
    }

    public synchronized void complete() {
        // The JDK fallback accepts any Serializable, so a serializer supplied after it is never
        // chosen for such objects.
        supply(new JDK());
    }

    public synchronized void reset() {
        serializers.clear();
        safeSerializers.clear();
    }

    public <T> void serialize(T object, OutputStream out) throws Exception {
        assert null != out;

        CommonSerializer<T> ser = getQualified(object);
        try {
            if (null == ser) {
                throw new SerializerNotFoundException(object);
            }
            // The mark is written through its own ObjectOutputStream ahead of the payload;
            // deserialize reads it back first to choose the serializer.
            new ObjectOutputStream(out).writeObject(ser.mark());
            ser.serialize(object, out);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(object.getClass().getName() + " serialize failed.");
            // Any failure, including a missing serializer, is rethrown as a SerializationException
            // carrying the original cause. Its message is the serializer's class name, or empty
            // when none was found.
            SerializationException exception = (null != ser) ? new SerializationException(ser.getClass().getName()) : new SerializationException("");
            exception.initCause(e);
            throw exception;
        }
    }

    public <T> T deserialize(InputStream in, boolean safe) throws Exception {
        assert null != in;

        // The mark is read through the blacklist-checking stream and must be a String; otherwise
        // the cast throws before any serializer is chosen.
        String mark = (String) new JDKSerializer.CustomObjectInputStream(in).readObject();
        Serializer<T> ser = getByMark(mark, safe);
        try {
            if (null == ser) {
                throw new SerializerNotFoundException();
            }
            return ser.deserialize(in);
        } catch (Exception e) {
            SerializationException exception = null != ser ? new SerializationException(ser.getClass().getName()) : new SerializationException("");
            exception.initCause(e);
            throw exception;
        }
    }

    public <T> T deserialize(InputStream in) throws Exception {
        return deserialize(in, false);
    }

    public <T> T safeDeserialize(InputStream in) throws Exception {
        return deserialize(in, true);
    }

    private synchronized <T> Serializer<T> getByMark(String mark, boolean safe) {
        // The null serializer's mark is compared first, so a written null reads back as null in
        // both modes.
        if (nullSerializer.mark().equals(mark)) {
            return nullSerializer;
        }
        // Safe mode uses only the transformed serializers; an unknown mark yields null, which
        // leads to SerializerNotFoundException in deserialize.
        return safe ? safeSerializers.get(mark) : serializers.get(mark);
    }

    /**
     * 序列化时监测被序列化对象是否被序列化器接受.
     */
    public boolean accept(Object object) {
        return null != getQualified(object);
    }

    /**
     * 返回一个接受指定目标的序列化器.
     *
     * @param object 被序列化的对象
     * @return 序列化器
     */
    private synchronized <T> CommonSerializer<T> getQualified(Object object) {
        if (null == object) {
            return (CommonSerializer<T>) nullSerializer;
        }
        for (Map.Entry<String, CommonSerializer> entry : serializers.entrySet()) {
            // Entries are tried in insertion order, and the first one that accepts the object is
            // returned.
            if (Filters.accept((Filter) entry.getValue(), object)) {
                return (CommonSerializer<T>) entry.getValue();
            }
        }
        return null;
    }

    /**
     * Delegates each call to the JDKSerializer singleton so that complete can register JDK
     * serialization under the mark-based scheme.
     */
    @Deprecated
    private static class JDK extends AbstractCommonSerializer<Serializable> {

        @Override
        public void serialize(Serializable object, OutputStream out) throws Exception {
            JDKSerializer.getInstance().serialize(object, out);
        }

        @Override
        public Serializable deserialize(InputStream in) throws Exception {
            return JDKSerializer.getInstance().deserialize(in);
        }

        @Override
        public boolean accept(Object object) {
            return JDKSerializer.getInstance().accept(object);
        }
    }

    private class NullSerializer extends AbstractCommonSerializer {

        @Override
        public void serialize(Object object, OutputStream out) throws Exception {
            // Writes nothing after the mark, since the mark alone stands for null.
            assert object == null;
        }

        @Override
        public Object deserialize(InputStream in) throws Exception {
            // Reads nothing, because the mark already says the value is null.
            return null;
        }

        @Override
        public boolean accept(Object object) {
            return object == null;
        }
    }
}
