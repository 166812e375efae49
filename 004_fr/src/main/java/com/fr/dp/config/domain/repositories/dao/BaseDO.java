/*
 * Contract for objects that expose a string identifier through id().
 */
package com.fr.dp.config.domain.repositories.dao;

public interface BaseDO {

    String id();
}
