/*
 * Supplies a uuid and a name; MetaCollection keys store paths and locks by the uuid.
 */
package com.lorbenex.polars.rocks.collection;

/**
 * 提供元数据项的唯一标识和名字
 */
public interface IdentityProvider {

    String getUuid();

    String getName();
}
