package com.fr.config.dao;

import java.util.List;

/**
 * 以完整键存取配置记录
 */
public interface ConfigDao<E> {

    /**
     * @param prefix 完整键
     * @return 键等于该值或以 该值. 开头的记录
     */
    List<E> find(String prefix);

    void saveOrUpdate(E entity);

    /**
     * 删除键等于该值或以 该值. 开头的记录
     */
    void remove(String prefix);
}
