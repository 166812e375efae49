package com.fr.stable.db.dao;

/**
 * Finds the DAO registered for a class.
 */
public interface DAOContext {

    <T> T getDAO(Class<T> daoClass);
}
