/*
 * Binds one DAOSession to a DAO for each schedule table. Every DAO is built once in the
 * constructor over that same session, so work done through several of them shares one session, and
 * callers reach them through plain getters. Nothing here opens, commits or closes the session;
 * that stays with whoever created it.
 */
package com.fr.schedule.feature.session.controller;

import com.fr.schedule.feature.session.dao.BaseOutputActionEntityDAO;
import com.fr.schedule.feature.session.dao.ScheduleOutputEntityDAO;
import com.fr.schedule.feature.session.dao.ScheduleRecordEntityDAO;
import com.fr.schedule.feature.session.dao.ScheduleResultParamEntityDAO;
import com.fr.schedule.feature.session.dao.ScheduleTaskEntityDAO;
import com.fr.schedule.feature.session.dao.ScheduleTaskExtendDAO;
import com.fr.schedule.feature.session.dao.ScheduleTaskLogEntityDAO;
import com.fr.stable.db.session.DAOSession;

/**
 * The schedule tables' DAOs over one database session.
 */
public class ControllerSession {

    /**
     * The session every DAO below was built on, exposed so callers can work with it directly.
     */
    private final DAOSession daoSession;
    private final ScheduleTaskEntityDAO scheduleTaskEntityDAO;
    private final ScheduleOutputEntityDAO scheduleOutputEntityDAO;
    /**
     * Its reads and its writes of action rows flush and clear the underlying session that all
     * these DAOs share, so entities loaded through the other DAOs are detached afterwards.
     */
    private final BaseOutputActionEntityDAO baseOutputActionEntityDAO;
    private final ScheduleTaskExtendDAO scheduleTaskExtendDAO;
    private final ScheduleResultParamEntityDAO scheduleResultParamEntityDAO;
    private final ScheduleTaskLogEntityDAO scheduleTaskLogEntityDAO;
    private final ScheduleRecordEntityDAO scheduleRecordEntityDAO;

    /**
     * Builds every DAO eagerly with the given session, which ties this object to that session for
     * its whole life; the fields are final and never rebuilt.
     */
    public ControllerSession(DAOSession daoSession) {
        this.daoSession = daoSession;
        this.scheduleTaskEntityDAO = new ScheduleTaskEntityDAO(daoSession);
        this.scheduleOutputEntityDAO = new ScheduleOutputEntityDAO(daoSession);
        this.baseOutputActionEntityDAO = new BaseOutputActionEntityDAO(daoSession);
        this.scheduleTaskExtendDAO = new ScheduleTaskExtendDAO(daoSession);
        this.scheduleResultParamEntityDAO = new ScheduleResultParamEntityDAO(daoSession);
        this.scheduleTaskLogEntityDAO = new ScheduleTaskLogEntityDAO(daoSession);
        this.scheduleRecordEntityDAO = new ScheduleRecordEntityDAO(daoSession);
    }

    public DAOSession getDAOSession() {
        return daoSession;
    }

    public ScheduleTaskEntityDAO getScheduleTaskEntityDAO() {
        return scheduleTaskEntityDAO;
    }

    public ScheduleOutputEntityDAO getScheduleOutputEntityDAO() {
        return scheduleOutputEntityDAO;
    }

    public BaseOutputActionEntityDAO getBaseOutputActionEntityDAO() {
        return baseOutputActionEntityDAO;
    }

    public ScheduleTaskExtendDAO getScheduleTaskExtendDAO() {
        return scheduleTaskExtendDAO;
    }

    public ScheduleResultParamEntityDAO getScheduleResultParamEntityDAO() {
        return scheduleResultParamEntityDAO;
    }

    public ScheduleTaskLogEntityDAO getScheduleTaskLogEntityDAO() {
        return scheduleTaskLogEntityDAO;
    }

    public ScheduleRecordEntityDAO getScheduleRecordEntityDAO() {
        return scheduleRecordEntityDAO;
    }
}
