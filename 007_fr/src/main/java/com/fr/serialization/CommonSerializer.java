package com.fr.serialization;

import com.fr.stable.Filter;

/**
 * 可注册到 {@link SerializerSummary} 的序列化器: 有唯一标记, 并判断能否序列化一个对象
 *
 * @param <T> 对象类型
 */
public interface CommonSerializer<T> extends Serializer<T>, Filter<Object> {

    /**
     * @return 写在数据前面的唯一标记
     */
    String mark();

    /**
     * @return 用于安全反序列化的序列化器, 默认为自身
     */
    default CommonSerializer<T> transformSafe() {
        return this;
    }
}
