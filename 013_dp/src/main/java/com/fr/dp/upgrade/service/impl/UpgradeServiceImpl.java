/*
 * Exposes execution record migration as a Spring service by passing the old record DAO, the
 * last-execution DAO and the log-database DAO to MigrateRecordUtils.
 */
package com.fr.dp.upgrade.service.impl;

import com.fr.dp.devwork.instance.domain.repositories.dao.WorkExecRecordDAOWithLogDB;
import com.fr.dp.devwork.instance.domain.repositories.dao.WorkLastExecRecordDAO;
import com.fr.dp.upgrade.adaptor.adaptorV35.utils.MigrateRecordUtils;
import com.fr.dp.upgrade.deprecate.v4.dao.WorkExecRecordDAO;
import com.fr.dp.upgrade.service.UpgradeService;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;

/**
 * 执行记录迁移服务层实现
 */
@Service
public class UpgradeServiceImpl implements UpgradeService {

    @Autowired
    private WorkExecRecordDAO workExecRecordDAO;
    @Autowired
    private WorkLastExecRecordDAO workLastExecRecordDAO;
    @Autowired
    WorkExecRecordDAOWithLogDB workExecRecordDAOWithLogDB;

    /**
     * 迁移执行记录
     */
    @Override
    public void migrateRecord() {
        // Passes true as the final flag, whereas DataDevUpgradeHandler.postUpgrade passes false
        // with the same three DAOs.
        MigrateRecordUtils.migrate(workExecRecordDAO, workLastExecRecordDAO, workExecRecordDAOWithLogDB, true);
    }
}
