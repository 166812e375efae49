/*
 * Direct database access for backup rows of work configuration, selected by a backupVersion
 * column. It fetches or deletes every row of one backup version, or inserts a prepared entity. The
 * bean is declared with prototype scope and bound to the DAOSession passed to its constructor.
 * Each method rethrows any failure as FineDPException with a get, remove or persist error code.
 */
package com.fr.dp.devwork.repositories.dao;

import com.fr.dp.annotation.DPBaseDAO;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.devwork.entities.DataDevBackupPersistEntity;
import com.fr.dp.exception.DPConfErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.condition.impl.QueryConditionImpl;
import com.fr.stable.query.restriction.impl.EqRestriction;

import java.util.List;

@DPBean
@DPScope("prototype")
@DPBaseDAO
public class DataDevBackupPersistDAO extends BaseDAO<DataDevBackupPersistEntity> {

    public DataDevBackupPersistDAO(DAOSession daoSession) {
        super(daoSession);
    }

    @Override
    protected Class<DataDevBackupPersistEntity> getEntityClass() {
        return DataDevBackupPersistEntity.class;
    }

    /**
     * Returns all rows of the backup version, whatever their work or namespace.
     */
    public List<DataDevBackupPersistEntity> getByBackupVersion(String backupVersion) {
        try {
            QueryCondition queryCondition = new QueryConditionImpl();
            queryCondition.addRestriction(new EqRestriction("backupVersion", backupVersion));
            return find(queryCondition);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_GET_ERROR, e);
        }
    }

    public void removeByBackupVersion(String backupVersion) {
        try {
            QueryCondition queryCondition = new QueryConditionImpl();
            queryCondition.addRestriction(new EqRestriction("backupVersion", backupVersion));
            remove(queryCondition);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_REMOVE_ERROR, e);
        }
    }

    /**
     * Adds the entity as given; unlike DataDevPersistDAO.save(value, ...), no id or timestamps are
     * filled in here.
     */
    public void save(DataDevBackupPersistEntity dataDevBackupPersistEntity) {
        try {
            add(dataDevBackupPersistEntity);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_PERSIST_ERROR, e);
        }
    }
}
