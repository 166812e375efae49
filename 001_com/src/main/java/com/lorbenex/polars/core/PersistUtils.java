/*
 * Frames serialized records as a variable-length version, a variable-length flags value that must
 * be zero, the caller's payload and, in the byte-array form, an XXHash64 checksum footer.
 * toByteArray builds such an array in memory, and the byte-array deserialize overloads and
 * readVersion verify the checksum over the whole array before reading the header. The stream
 * overloads of serialize and deserialize handle the same header with no footer, so the two
 * families do not read each other's output. The map, list and array helpers write a
 * variable-length count and then each element through per-value callbacks, for use inside a
 * payload.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.utils.ExtendedDataInputStream;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;
import com.lorbenex.polars.utils.SimpleByteArrayInputStream;
import com.lorbenex.polars.utils.XXHash64Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class PersistUtils {
    /**
     * Version stamped by the overloads that take no version, and the only one the
     * single-deserializer overloads accept.
     */
    public static final int DEFAULT_VERSION = 1;
    public static byte[] toByteArray(Serializer serializer) throws IOException {
        return toByteArray(serializer,DEFAULT_VERSION);
    }
    /**
     * Same framing as toByteArray(serializer), for callers that cannot throw checked exceptions;
     * an IOException comes back wrapped in an IllegalStateException.
     */
    public static byte[] toByteArray0(Serializer serializer) {
        try {
            return toByteArray(serializer,DEFAULT_VERSION);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
    /**
     * Everything dout writes passes through the hashing stream oo on its way to the byte buffer;
     * the version is chosen by the caller, and the flags are always written as zero.
     */
    public static byte[] toByteArray(Serializer serializer, long version) throws IOException {
        Closer closer = Closer.create();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        XXHash64Utils.HashingOutputStream oo = new XXHash64Utils.HashingOutputStream(stream);
        ExtendedDataOutputStream dout = new ExtendedDataOutputStream(oo);
        closer.register(stream);
        closer.register(oo);
        closer.register(dout);
        try {
            dout.writeVLong(version);
            dout.writeVLong(0);
            serializer.serialize(dout);
            dout.writeLong(oo.hash());
            dout.flush();
        } finally {
            // Closing in finally releases the streams even when the serializer throws.
            closer.close();
        }
        // A ByteArrayOutputStream keeps its contents after close, so the bytes are still available
        // here.
        return stream.toByteArray();
    }

    /**
     * Picks the deserializer by the stored version, so one reader can accept records written under
     * several versions; a version with no entry, or any nonzero flags, fails with IOException
     * before the payload is read.
     */
    public static <T> T deserialize(byte[] data, Map<Long, PersistUtils.DeserializerV2<T>> consumers) throws IOException{

        boolean okHash = XXHash64Utils.verifyBlockWithFooter(data, 0, data.length);
        if(!okHash){
            throw new IOException("corrutped data file , checksum failed");
        }
        try(InputStream in = new SimpleByteArrayInputStream(data)){
            try(ExtendedDataInputStream iin = new ExtendedDataInputStream(in)){
                long version = iin.readVLong();
                long flags = iin.readVLong();
                PersistUtils.DeserializerV2<T> deserializerV2 = consumers.get(version);
                if( deserializerV2 == null || flags != 0){
                    throw new IOException("corrupted data file ,version and flay are:"+version+","+flags);

                }
                return deserializerV2.deserialize(iin);
            }
        }
    }

    /**
     * Only DEFAULT_VERSION with zero flags is accepted, so a record made with
     * toByteArray(serializer, 2) fails here even though its checksum is valid.
     */
    public static <T> T deserialize(byte[] data,PersistUtils.DeserializerV2<T> consumer) throws IOException{

        boolean okHash = XXHash64Utils.verifyBlockWithFooter(data, 0, data.length);
        if(!okHash){
            throw new IOException("corrutped data file , checksum failed");
        }
        try(InputStream in = new SimpleByteArrayInputStream(data)){
            try(ExtendedDataInputStream iin = new ExtendedDataInputStream(in)){
                long version = iin.readVLong();
                long flags = iin.readVLong();
                if( version != DEFAULT_VERSION || flags != 0){
                    throw new IOException("corrupted data file ,version and flay are:("+version+","+flags+"),expect:("+DEFAULT_VERSION+",0)");

                }
                return consumer.deserialize(iin);
            }
        }
    }

    /**
     * Returns just the leading version once the checksum passes, letting a caller pick a
     * deserializer map without parsing the payload; arrays of 8 bytes or fewer are rejected.
     */
    public static long readVersion(byte[] data)throws IOException{
        boolean okHash = XXHash64Utils.verifyBlockWithFooter(data, 0, data.length);
        if(!okHash){
            throw new IOException("corrutped data file , checksum failed");
        }
        Preconditions.checkArgument(data.length>8);
        return ExtendedDataInputStream.readVLong(data,0);
    }

    /**
     * Writes the header and payload straight to the given stream with no checksum footer, for
     * records nested in a larger stream; read them back with the stream deserialize overloads.
     */
    public  static void serialize(ExtendedDataOutputStream extendedDataOutputStream, Serializer serializer, long version) throws IOException {
        new XXHash64Utils.HashingOutputStream(extendedDataOutputStream);
        extendedDataOutputStream.writeVLong(version);
        extendedDataOutputStream.writeVLong(0);
        serializer.serialize(extendedDataOutputStream);
    }

    public  static void serialize( ExtendedDataOutputStream extendedDataOutputStream, Serializer serializer) throws IOException {
        new XXHash64Utils.HashingOutputStream(extendedDataOutputStream);
        extendedDataOutputStream.writeVLong(DEFAULT_VERSION);
        extendedDataOutputStream.writeVLong(0);
        serializer.serialize(extendedDataOutputStream);
    }

    /**
     * Stream counterpart of the map-based byte-array deserialize: no checksum is checked and the
     * stream is not closed, so further data can follow.
     */
    public static  <T> T deserialize(ExtendedDataInputStream iin,Map<Long,PersistUtils.DeserializerV2<T>> consumers) throws IOException{
        long version = iin.readVLong();
        long flags = iin.readVLong();
        PersistUtils.DeserializerV2<T> deserializerV2 = consumers.get(version);
        if( deserializerV2 == null || flags != 0){
            throw new IOException("corrupted data file ,version and flay are:"+version+","+flags);

        }
        return deserializerV2.deserialize(iin);
    }

    public static  <T> T deserialize(ExtendedDataInputStream iin, PersistUtils.DeserializerV2<T> consumer) throws IOException{
        long version = iin.readVLong();
        long flags = iin.readVLong();
        if( version !=DEFAULT_VERSION || flags != 0){
            throw new IOException("corrupted data file ,version and flay are:("+version+","+flags+"),expect:("+DEFAULT_VERSION+",0)");
        }
        return consumer.deserialize(iin);
    }

    /**
     * Entries go out in the map's iteration order after a variable-length size, and deserializeMap
     * reads them back in that order.
     */
    public static <K,V> void serializeMap(ExtendedDataOutputStream out, Map<K,V> map, ValueSerializer<K> consumerKey, ValueSerializer<V> consumerValue) throws IOException {

        out.writeVInt(map.size());
        Iterator<Map.Entry<K, V>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<K, V> next = iterator.next();
            consumerKey.accept(next.getKey(),out);
            consumerValue.accept(next.getValue(),out);
        }
    }

    /**
     * Reads keys and values alternately, key first, to match serializeMap; a repeated key keeps
     * the last value, so the map can end up smaller than the stored count. The supplier decides
     * the map type.
     */
    public static <K,V> Map<K,V> deserializeMap(ExtendedDataInputStream input,ValueDeserializer<K> providerKey,ValueDeserializer<V> providerValue,Supplier<Map<K,V>> mapSupplier) throws IOException {
        int size = input.readVInt();
        Map<K,V> map = mapSupplier.get();
        for (int i = 0; i < size; i++) {
           map.put(providerKey.accept(input),providerValue.accept(input));
        }
            return map;
    }
    /**
     * A stored count of 0 returns the supplied list unchanged.
     */
    public static <V> List<V> deserializeList(ExtendedDataInputStream input,ValueDeserializer<V> providerValue,Supplier<List<V>> listSupplier) throws IOException {
        int size = input.readVInt();
        List<V> list = listSupplier.get();
        for (int i = 0; i < size; i++) {
            list.add(providerValue.accept(input));
        }
        return list;
    }
    public static <V> void serializeList(ExtendedDataOutputStream out,List<V> list, ValueSerializer<V> consumerValue) throws IOException {
        out.writeVInt(list.size());
        Iterator<V> iterator = list.iterator();
        while (iterator.hasNext()){
            consumerValue.accept(iterator.next(),out);
        }
    }
    /**
     * Uses the same count-then-elements layout as serializeList, so an array written here can be
     * read back with deserializeList and the reverse.
     */
    public static <T> void serializeArray(ExtendedDataOutputStream out,T[] array, ValueSerializer<T> consumerValue) throws IOException {
        int l = array.length;
        out.writeVInt(l);
        for (int i = 0; i < l; i++) {
            consumerValue.accept(array[i],out);
        }
    }

    /**
     * Array.newInstance gives the result the real component type, so with String.class callers get
     * a String[] rather than an Object[]; a stored count of 0 yields an empty array.
     */
    public static <T> T[]  deserializeArray(ExtendedDataInputStream input,ValueDeserializer<T> consumerValue,Class<T> componentType) throws IOException {
        int size = input.readVInt();
        T [] t = (T[]) Array.newInstance(componentType, size);
        for (int i = 0; i < size; i++) {
            t[i] = consumerValue.accept(input);
        }
        return t;
    }

    /**
     * Writes a record's payload; the framing methods add the header, and toByteArray also adds the
     * footer.
     */
    public interface Serializer {
        void serialize( ExtendedDataOutputStream out)throws IOException;
    }
    public interface Deserializer {
        void deserialize(ExtendedDataInputStream input) throws IOException;
    }
    /**
     * Reads a payload and returns the value; each deserialize overload calls it only after the
     * header checks pass.
     */
    public interface DeserializerV2<T> {
        T deserialize(ExtendedDataInputStream input) throws IOException;

    }
    /**
     * Reads one element for the deserialize collection helpers.
     */
    public interface ValueDeserializer<T>{
        T accept(ExtendedDataInputStream input) throws IOException;
    }

    /**
     * Writes one element for the serialize collection helpers.
     */
    public interface ValueSerializer<T>{
        void accept(T t,ExtendedDataOutputStream out) throws IOException;
    }
}
