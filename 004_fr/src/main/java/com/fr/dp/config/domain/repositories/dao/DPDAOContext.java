/*
 * Registry that maps a DAO class to its instance and is filled by DPDBContext.init. getDAO returns
 * null for a class that was never registered, and registering a class again replaces its DAO.
 */
package com.fr.dp.config.domain.repositories.dao;

import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.dao.DAOContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DPDAOContext implements DAOContext {

    private Map<Class, BaseDAO> daoMap = new ConcurrentHashMap<>();

    public void registerDAO(Class clazz, BaseDAO dao) {
        daoMap.put(clazz, dao);
    }

    @Override
    public <T> T getDAO(Class<T> aClass) {
        return (T) daoMap.get(aClass);
    }
}
