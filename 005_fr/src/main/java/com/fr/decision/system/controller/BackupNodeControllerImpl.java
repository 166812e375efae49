package com.fr.decision.system.controller;

import com.fr.decision.system.bean.BackupNodeBean;
import com.fr.decision.system.entity.BackupNodeEntity;
import com.fr.stable.db.session.DAOSession;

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
        return entity == null ? null : entity.createBean();
    }
}
