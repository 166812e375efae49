/*
 * Flattens a configuration value into string records under one key, and rebuilds it from a DataMap
 * plus a map of recorded class names. write recurses by kind. Simple values become text.
 * Collections, arrays and maps store their size at the key and their members under numbered child
 * keys. A Conf contributes its current value, and any other object records its class and writes
 * each persistent field. read reverses this, lets a recorded class name override the declared
 * type, and restores nested Conf fields in detached mode so that reading does not write back to
 * storage.
 */
package com.fr.config.holder.impl;

import com.fr.config.holder.Conf;
import com.fr.config.utils.ConfigWriteUtils;
import com.fr.config.utils.DataMap;
import com.fr.config.utils.PrefixHandler;
import com.fr.log.FineLoggerFactory;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * 把配置值写成以完整键为前缀的存储记录，或从记录还原。
 * <ul>
 * <li>简单值(字符串、数字、布尔、字符、枚举、日期)：键 = 文本</li>
 * <li>集合、数组：键 = 元素个数，键.i = 第i个元素</li>
 * <li>映射：键 = 条目个数，键.i.k = 第i个键，键.i.v = 第i个值</li>
 * <li>其他对象：键的类型记录为实际类名，键.字段名 = 字段值(包括字段中的配置项的值)</li>
 * </ul>
 */
final class ConfValueCodec {

    /**
     * Child-key suffixes under each numbered map entry, one for the entry's key and one for its
     * value.
     */
    private static final String KEY = "k";
    private static final String VALUE = "v";

    private ConfValueCodec() {
    }

    /**
     * Simple means stored as a single text value; Class counts because toText writes its name and
     * fromText loads it again.
     */
    static boolean isSimple(Class<?> type) {
        return type.isPrimitive() || type == String.class || Number.class.isAssignableFrom(type)
                || type == Boolean.class || type == Character.class || type.isEnum()
                || Date.class.isAssignableFrom(type) || type == Class.class;
    }

    static void write(String key, Object value) {
        // A null writes nothing, so on read the key is missing and the caller's absent value is
        // used instead.
        if (value == null) {
            return;
        }
        Class<?> type = value.getClass();
        // The superclass test catches enum constants with bodies, whose runtime class is an
        // anonymous subclass that fails isEnum.
        if (isSimple(type) || (type.getSuperclass() != null && type.getSuperclass().isEnum())) {
            ConfigWriteUtils.saveValue(key, toText(value));
        } else if (value instanceof Collection) {
            // The concrete class is recorded so read can rebuild the same collection type; the
            // size is saved after the elements, e.g. a list of "a" and "b" writes children 0 and
            // 1, then the text 2 at the key itself.
            ConfigWriteUtils.saveClass(key, type.getName());
            int i = 0;
            for (Object element : (Collection<?>) value) {
                write(PrefixHandler.concatPrefix(key, String.valueOf(i++)), element);
            }
            ConfigWriteUtils.saveValue(key, String.valueOf(i));
        } else if (type.isArray()) {
            ConfigWriteUtils.saveClass(key, type.getName());
            int length = Array.getLength(value);
            for (int i = 0; i < length; i++) {
                write(PrefixHandler.concatPrefix(key, String.valueOf(i)), Array.get(value, i));
            }
            ConfigWriteUtils.saveValue(key, String.valueOf(length));
        } else if (value instanceof Map) {
            ConfigWriteUtils.saveClass(key, type.getName());
            int i = 0;
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                // Entry i is written under child i, with its key below that under the k suffix and
                // its value under the v suffix.
                String entryKey = PrefixHandler.concatPrefix(key, String.valueOf(i++));
                write(PrefixHandler.concatPrefix(entryKey, KEY), entry.getKey());
                write(PrefixHandler.concatPrefix(entryKey, VALUE), entry.getValue());
            }
            ConfigWriteUtils.saveValue(key, String.valueOf(i));
        } else if (value instanceof Conf) {
            // A nested Conf is written as its current value under the same key, with no class
            // record for the holder itself.
            write(key, ((Conf<?>) value).get());
        } else {
            // Fallback for any other object: the runtime class is recorded, then each persistent
            // field is written under the key joined with the field name, recursing into nested
            // values.
            ConfigWriteUtils.saveClass(key, type.getName());
            for (Field field : persistentFields(type)) {
                try {
                    Object fieldValue = field.get(value);
                    String fieldKey = PrefixHandler.concatPrefix(key, field.getName());
                    write(fieldKey, fieldValue);
                    // a simple value in a field of a wider type, such as Object, keeps its class so
                    // that it is not read back as text
                    if (fieldValue != null && !field.getType().isPrimitive() && field.getType() != fieldValue.getClass()
                            && isSimple(fieldValue.getClass())) {
                        ConfigWriteUtils.saveClass(fieldKey, fieldValue.getClass().getName());
                    }
                } catch (IllegalAccessException e) {
                    // A field that cannot be read aborts the whole write with an unchecked
                    // exception instead of being skipped.
                    throw new IllegalStateException("Can not read " + field, e);
                }
            }
        }
    }

    /**
     * @param declared 声明的类型，存储中有实际类名时以实际类名为准
     * @return 还原的值，存储中没有该键时为 absent
     */
    static Object read(String key, Class<?> declared, Class<?>[] elementTypes, DataMap data,
                       Map<String, String> classInfo, Object absent) {
        // A key counts as present if it has either a recorded class name or stored text; with
        // neither, the caller's absent value is returned, which is null for nested members and
        // fields.
        String className = classInfo == null ? null : classInfo.get(key);
        String text = data.get(key);
        if (className == null && text == null) {
            return absent;
        }
        Class<?> type = declared;
        if (className != null) {
            try {
                // A recorded class wins over the declared type, so a field declared as Object that
                // held an Integer comes back as an Integer; an unknown class name is logged and
                // treated as absent.
                type = Class.forName(className, true, classLoader(declared));
            } catch (ClassNotFoundException e) {
                FineLoggerFactory.getLogger().error("Configuration class " + className + " of " + key + " not found.");
                return absent;
            }
        }
        // With no type more specific than Object, the raw text is returned, which may be null.
        if (type == null || type == Object.class) {
            return text;
        }
        if (isSimple(type) || (type.getSuperclass() != null && type.getSuperclass().isEnum())) {
            return fromText(text, type);
        }
        // Element types apply only at the first level: nested reads pass null, so deeper members
        // depend on recorded class names or come back as text.
        Class<?> first = elementTypes != null && elementTypes.length > 0 ? elementTypes[0] : Object.class;
        Class<?> second = elementTypes != null && elementTypes.length > 1 ? elementTypes[1] : Object.class;
        // The text at a container key is its size, e.g. "3" reads children 0, 1 and 2; a missing
        // size counts as zero, and text that is not an integer makes parseInt throw.
        int size = text == null ? 0 : Integer.parseInt(text);
        if (Collection.class.isAssignableFrom(type)) {
            Collection<Object> collection = newCollection(type);
            for (int i = 0; i < size; i++) {
                collection.add(read(PrefixHandler.concatPrefix(key, String.valueOf(i)), first, null, data, classInfo, null));
            }
            return collection;
        }
        if (type.isArray()) {
            // Arrays use the component type as the declared type of each element, whereas
            // collections use the first element type.
            Object array = Array.newInstance(type.getComponentType(), size);
            for (int i = 0; i < size; i++) {
                Array.set(array, i, read(PrefixHandler.concatPrefix(key, String.valueOf(i)), type.getComponentType(), null, data, classInfo, null));
            }
            return array;
        }
        if (Map.class.isAssignableFrom(type)) {
            Map<Object, Object> map = newMap(type);
            for (int i = 0; i < size; i++) {
                String entryKey = PrefixHandler.concatPrefix(key, String.valueOf(i));
                Object k = read(PrefixHandler.concatPrefix(entryKey, KEY), first, null, data, classInfo, null);
                Object v = read(PrefixHandler.concatPrefix(entryKey, VALUE), second, null, data, classInfo, null);
                map.put(k, v);
            }
            return map;
        }
        // The object comes from its no-arg constructor, so any Conf holders its constructor
        // creates are already in place before the fields are filled.
        Object object = newObject(type);
        for (Field field : persistentFields(type)) {
            String fieldKey = PrefixHandler.concatPrefix(key, field.getName());
            try {
                // A Conf field keeps the holder instance the constructor made; only its value is
                // replaced, read with the holder's own types and its default as fallback, and set
                // detached; a null or non-BaseConf holder is left untouched.
                if (Conf.class.isAssignableFrom(field.getType())) {
                    Conf<Object> conf = (Conf<Object>) field.get(object);
                    if (conf instanceof BaseConf) {
                        BaseConf<Object> base = (BaseConf<Object>) conf;
                        Object value = read(fieldKey, base.getValueType(), base.getElementTypes(), data, classInfo, base.getDefaultValue());
                        base.setDetached(value);
                    }
                } else {
                    // For a plain field, simple generic arguments such as Integer in List<Integer>
                    // become the element types of the nested read.
                    Object value = read(fieldKey, field.getType(), simpleTypeArguments(field), data, classInfo, null);
                    // A missing non-primitive field is set to null and replaces any constructor
                    // value, while a primitive field keeps its constructor value because null
                    // cannot be assigned to it.
                    if (value != null || !field.getType().isPrimitive()) {
                        field.set(object, value);
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("Can not set " + field, e);
            }
        }
        return object;
    }

    private static ClassLoader classLoader(Class<?> declared) {
        // The thread's context class loader is preferred, then the declared type's loader, then
        // this class's own loader.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null && declared != null) {
            loader = declared.getClassLoader();
        }
        return loader == null ? ConfValueCodec.class.getClassLoader() : loader;
    }

    /**
     * 对象中需要保存的字段：非静态、非瞬态的字段
     */
    private static List<Field> persistentFields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        // Walks up from the class through its superclasses and stops at Object or at the first
        // java.* class, so no fields inherited from JDK classes are stored; subclass fields come
        // first.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            if (c.getName().startsWith("java.")) {
                break;
            }
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Static, transient and synthetic fields are skipped, so marking a field transient
                // keeps it out of storage.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                // Making the field accessible lets both write and read reach private fields.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * 字段泛型参数中的简单类型，如 List<Integer> 的 Integer，其他参数为 Object
     */
    private static Class<?>[] simpleTypeArguments(Field field) {
        // A field that is not parameterized yields null, which read treats as Object for every
        // element type.
        if (!(field.getGenericType() instanceof ParameterizedType)) {
            return null;
        }
        Type[] arguments = ((ParameterizedType) field.getGenericType()).getActualTypeArguments();
        Class<?>[] types = new Class<?>[arguments.length];
        for (int i = 0; i < arguments.length; i++) {
            // Only a plain simple class is kept; wildcards, type variables and nested generics
            // such as List<String> become Object.
            types[i] = arguments[i] instanceof Class && isSimple((Class<?>) arguments[i]) ? (Class<?>) arguments[i] : Object.class;
        }
        return types;
    }

    private static Object newObject(Class<?> type) {
        try {
            // getDeclaredConstructor also finds a private no-arg constructor, and setAccessible
            // allows calling it; a class without one makes read fail with IllegalStateException.
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Can not create " + type.getName() + " for configuration", e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Collection<Object> newCollection(Class<?> type) {
        // A concrete class is instantiated directly; for an interface, an abstract class or a
        // failed construction the checks fall back to TreeSet, then HashSet, then ArrayList.
        if (!type.isInterface() && !Modifier.isAbstract(type.getModifiers())) {
            try {
                return (Collection<Object>) newObject(type);
            } catch (IllegalStateException ignore) {
                // an unmodifiable or otherwise special collection is rebuilt as a plain one
            }
        }
        if (SortedSet.class.isAssignableFrom(type)) {
            return new TreeSet<Object>();
        }
        if (Set.class.isAssignableFrom(type)) {
            return new HashSet<Object>();
        }
        return new ArrayList<Object>();
    }

    @SuppressWarnings("unchecked")
    private static Map<Object, Object> newMap(Class<?> type) {
        if (!type.isInterface() && !Modifier.isAbstract(type.getModifiers())) {
            try {
                return (Map<Object, Object>) newObject(type);
            } catch (IllegalStateException ignore) {
                // an unmodifiable or otherwise special map is rebuilt as a plain one
            }
        }
        if (SortedMap.class.isAssignableFrom(type)) {
            return new TreeMap<Object, Object>();
        }
        // Interfaces such as Map itself, and other non-sorted maps, fall back to LinkedHashMap, so
        // entries keep their numbered order.
        return type == HashMap.class ? new HashMap<Object, Object>() : new LinkedHashMap<Object, Object>();
    }

    static String toText(Object value) {
        // Enums are stored by name, dates as epoch milliseconds and classes by name, e.g. new
        // Date(0) becomes "0"; everything else uses String.valueOf.
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        }
        if (value instanceof Class) {
            return ((Class<?>) value).getName();
        }
        return String.valueOf(value);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object fromText(String text, Class<?> type) {
        // Missing text gives null even for primitive types, and read then leaves a primitive field
        // unassigned.
        if (text == null) {
            return null;
        }
        if (type == String.class) {
            return text;
        }
        // Numeric and boolean text is trimmed first, so " 42 " parses as 42; Boolean.valueOf gives
        // false for any text other than true in any case.
        if (type == Integer.class || type == int.class) {
            return Integer.valueOf(text.trim());
        }
        if (type == Long.class || type == long.class) {
            return Long.valueOf(text.trim());
        }
        if (type == Boolean.class || type == boolean.class) {
            return Boolean.valueOf(text.trim());
        }
        if (type == Double.class || type == double.class) {
            return Double.valueOf(text.trim());
        }
        if (type == Float.class || type == float.class) {
            return Float.valueOf(text.trim());
        }
        if (type == Short.class || type == short.class) {
            return Short.valueOf(text.trim());
        }
        if (type == Byte.class || type == byte.class) {
            return Byte.valueOf(text.trim());
        }
        if (type == Character.class || type == char.class) {
            // Only the first character is kept; empty text gives null.
            return text.isEmpty() ? null : text.charAt(0);
        }
        // A value declared as Number comes back as BigDecimal whatever wrapper was written, unless
        // its class was recorded.
        if (type == BigDecimal.class || type == Number.class) {
            return new BigDecimal(text.trim());
        }
        if (type == BigInteger.class) {
            return new BigInteger(text.trim());
        }
        if (Date.class.isAssignableFrom(type)) {
            return new Date(Long.parseLong(text.trim()));
        }
        if (type == Class.class) {
            try {
                // An unknown class name gives null instead of an exception.
                return Class.forName(text.trim(), true, classLoader(null));
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
        // Enum constants are looked up by name; for a constant with a body the type is its
        // anonymous subclass, so its superclass is the enum, and an unknown name makes
        // Enum.valueOf throw.
        Class enumType = type.isEnum() ? type : type.getSuperclass();
        return Enum.valueOf(enumType, text.trim());
    }
}
