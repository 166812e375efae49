package com.fr.function.cache.link;

/**
 * 缓存的使用者计数. 默认实现不计数, 缓存总是有效.
 */
public interface CacheNodeLinker {

    /**
     * @return 登记后的使用者数
     */
    default Integer link() {
        return 0;
    }

    /**
     * @return 注销后的使用者数
     */
    default Integer unlink() {
        return 0;
    }

    /**
     * @return 缓存是否还有效
     */
    default boolean isValid() {
        return true;
    }

    default Integer getLinkCount() {
        return 0;
    }
}
