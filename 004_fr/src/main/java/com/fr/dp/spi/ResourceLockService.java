package com.fr.dp.spi;

/**
 * Both methods identify a resource by the same three values: prefix, id and name.
 */
public interface ResourceLockService {

    /**
     * 资源是否加锁
     *
     * @param resourcePrefix 资源前缀
     * @param resourceId 资源id
     * @param resourceName 资源名称
     * @return 是否资源已加锁
     */
    boolean locked(String resourcePrefix, String resourceId, String resourceName);

    /**
     * 资源被谁加锁
     *
     * @param resourcePrefix 资源前缀
     * @param resourceId 资源id
     * @param resourceName 资源名称
     * @return 资源被谁加锁
     */
    String lockBy(String resourcePrefix, String resourceId, String resourceName);
}
