/*
 * Holds the three DAOs that the configuration store uses, starting with the database-backed ones.
 * They are volatile static fields, so a replacement set by one thread is seen by all threads. The
 * setters let callers swap in other implementations, such as the in-memory Local DAOs, and none of
 * them checks for null.
 */
package com.fr.config.dao;

import com.fr.config.dao.impl.DBClassHelperDao;
import com.fr.config.dao.impl.DBEntityDao;
import com.fr.config.dao.impl.DBXmlEntityDao;

/**
 * 配置存储所用的数据访问对象，缺省保存在平台数据库中
 */
public class DaoContext {

    private static volatile EntityDao entityDao = new DBEntityDao();
    private static volatile ClassHelperDao classHelperDao = new DBClassHelperDao();
    private static volatile XmlEntityDao xmlEntityDao = new DBXmlEntityDao();

    private DaoContext() {
    }

    public static EntityDao getEntityDao() {
        return entityDao;
    }

    public static void setEntityDao(EntityDao dao) {
        entityDao = dao;
    }

    public static ClassHelperDao getClassHelperDao() {
        return classHelperDao;
    }

    public static void setClassHelperDao(ClassHelperDao dao) {
        classHelperDao = dao;
    }

    public static XmlEntityDao getXmlEntityDao() {
        return xmlEntityDao;
    }

    public static void setXmlEntityDao(XmlEntityDao dao) {
        xmlEntityDao = dao;
    }
}
