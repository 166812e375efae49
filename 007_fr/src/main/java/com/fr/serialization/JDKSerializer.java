/*
 * Serializes Serializable objects with standard Java object streams and reads them back through
 * CustomObjectInputStream. That stream refuses any class whose name is in a blacklist, loaded from
 * a classpath resource plus names added through registerBlackList. When a class's serialVersionUID
 * differs from the stream's, it uses the local class descriptor instead. When the default class
 * lookup fails, it falls back to ClassFactory.
 */
package com.fr.serialization;

import com.fr.invoke.ClassFactory;
import com.fr.log.FineLoggerFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * JDK序列化代表实现.
 */
public class JDKSerializer extends AbstractCommonSerializer<Serializable> {
    private JDKSerializer() {
    }

    public static JDKSerializer getInstance() {
        return JDKSerializer.SingletonHolder.INSTANCE;
    }

    @Override
    public void serialize(Serializable object, OutputStream out) throws Exception {
        // A new ObjectOutputStream per call puts a stream header before each object, which the new
        // input stream in deserialize reads back.
        new ObjectOutputStream(out).writeObject(object);
    }

    @Override
    public Serializable deserialize(InputStream in) throws Exception {
        return (Serializable) new CustomObjectInputStream(in).readObject();
    }

    @Override
    public boolean accept(Object object) {
        return object instanceof Serializable;
    }

    /**
     * 带黑名单校验的对象输入流.
     */
    public static class CustomObjectInputStream extends ObjectInputStream {
        /**
         * Shared by all streams; entries are compared exactly against the names given by
         * ObjectStreamClass.getName.
         */
        private static final Set<String> BLACK_SET = new HashSet<>();

        public static void registerBlackList(Set<String> stringSet) {
            // Adds to the names loaded from the resource without replacing them.
            BLACK_SET.addAll(stringSet);
        }

        static {
            // Each line of the resource becomes one blacklisted name as read, without trimming.
            try (
                    InputStream inputStream = CustomObjectInputStream.class.getResourceAsStream("/com/fr/serialization/blacklist.txt");
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))
            ) {
                String tempString;
                while ((tempString = bufferedReader.readLine()) != null) {
                    BLACK_SET.add(tempString);
                }
            } catch (Exception e) {
                // A missing or unreadable resource is only logged, and the blacklist keeps
                // whatever lines were read before the failure, which is none if the resource could
                // not be opened.
                FineLoggerFactory.getLogger().info("Read black list failed: {}", e.getMessage());
            }
        }

        public CustomObjectInputStream(InputStream in) throws IOException {
            super(in);
        }

        /*
         * Object stream头信息里面会有版本号，反序列化时用streamClass的版本号
         * 这里自行与本地版本号比对，如果不同则改用本地的类描述，这样不会因版本号不同导致反序列化失败
         * 需要考虑版本号对的问题的请使用自己的序列化实现，不要默认使用此类.
         */
        @Override
        protected ObjectStreamClass readClassDescriptor() throws IOException, ClassNotFoundException {
            ObjectStreamClass descriptor = super.readClassDescriptor();

            Class<?> descriptorClass;
            try {
                // ClassFactory decides which local class the name maps to; an unknown class keeps
                // the stream descriptor, leaving resolveClass to deal with it.
                descriptorClass = ClassFactory.getInstance().classForName(descriptor.getName());
            } catch (ClassNotFoundException e) {
                return descriptor;
            }
            ObjectStreamClass localObjectStreamClass = ObjectStreamClass.lookup(descriptorClass);
            // lookup returns null for a class that is not Serializable, and then the stream
            // descriptor is kept.
            if (localObjectStreamClass != null) {
                long localClassVersion = localObjectStreamClass.getSerialVersionUID();
                long streamClassVersion = descriptor.getSerialVersionUID();
                // For example, a stream UID of 1 against a local UID of 2 logs both values and
                // continues with the local descriptor, so reading uses the local class layout.
                if (streamClassVersion != localClassVersion) {
                    String message = "Overriding serialized class version mismatch: " +
                            "local serialVersionUID = " + localClassVersion + " " +
                            "stream serialVersionUID = " + streamClassVersion;
                    FineLoggerFactory.getLogger().debug(message);
                    descriptor = localObjectStreamClass;
                }
            }
            return descriptor;
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc)
                throws ClassNotFoundException, InvalidClassException {

            // The name is checked before any loading, so a blacklisted class is refused even when
            // it could be resolved.
            if (BLACK_SET.contains(desc.getName())) {
                FineLoggerFactory.getLogger().error("{} hit blacklist", desc.getName());
                throw new InvalidClassException(desc.getName(), "Unsafe class blocked from deserialization");
            }

            try {
                return super.resolveClass(desc);
            } catch (Exception e) {
                // Tried when the default lookup fails; a ClassNotFoundException from ClassFactory
                // propagates to the caller.
                return ClassFactory.getInstance()
                        .classForName(desc.getName());
            }
        }
    }

    private static class SingletonHolder {
        private static final JDKSerializer INSTANCE = new JDKSerializer();
    }
}
