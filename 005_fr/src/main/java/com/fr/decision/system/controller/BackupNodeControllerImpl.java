/*
 * Keeps backup records in a DAO session. Each method converts between BackupNodeBean and
 * BackupNodeEntity, so callers only ever handle beans. The session given to the constructor is
 * held for the object's lifetime and shared by all calls.
 */
package com.fr.decision.system.controller;

import com.fr.decision.system.bean.BackupNodeBean;
import com.fr.decision.system.entity.BackupNodeEntity;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.query.condition.QueryCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * 备份记录表上的备份记录存取
 */
public class BackupNodeControllerImpl implements BackupNodeController {

    private final DAOSession session;

    public BackupNodeControllerImpl(DAOSession session) {
        this.session = session;
    }

    @Override
    public void add(BackupNodeBean bean) throws Exception {
        session.add(BackupNodeEntity.fromBean(bean));
    }

    @Override
    public BackupNodeBean getById(String id) throws Exception {
        BackupNodeEntity entity = session.findById(id, BackupNodeEntity.class);
        // A missing row gives null rather than an exception.
        return entity == null ? null : entity.createBean();
    }

    @Override
    public List<BackupNodeBean> find(QueryCondition condition) throws Exception {
        // A fresh list is built on each call and is empty when nothing matches.
        List<BackupNodeBean> result = new ArrayList<>();
        for (BackupNodeEntity entity : session.find(condition, BackupNodeEntity.class)) {
            result.add(entity.createBean());
        }
        return result;
    }

    @Override
    public void remove(String id) throws Exception {
        // The entity is loaded first, so removing an unknown id does nothing.
        BackupNodeEntity entity = session.findById(id, BackupNodeEntity.class);
        if (entity != null) {
            session.remove(entity);
        }
    }
}
