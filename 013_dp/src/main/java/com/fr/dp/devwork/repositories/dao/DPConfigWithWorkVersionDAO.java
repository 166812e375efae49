/*
 * Versioned work configuration access: read, write or remove one version, list all versions, or
 * remove all.
 */
package com.fr.dp.devwork.repositories.dao;

import java.util.List;

public interface DPConfigWithWorkVersionDAO<T> {
    T get(String id, String version);

    List<T> getList(String id);

    boolean put(T t, String version);

    boolean remove(String id, String version);

    boolean removeAllVersion(String id);
}
