/*
 * Copies every row of the three deprecated v1 tables (persist entries, user adaptor links and
 * execute records) into their newer entity forms during a database upgrade. migrateEntityDate runs
 * the three copies in a fixed order. Each copy reads all old rows through a Hibernate query on the
 * given session, logs the row count, then writes one new entity per old row. Persist entries go
 * through DPConfigAccessAdaptor, while the other two use DAOs fetched once when the class loads.
 * accept limits this update to the case where no version entity is recorded.
 */
package com.fr.dp.upgrade.adaptor.adaptorV13;

import com.fr.dp.config.domain.entities.PersistEntity;
import com.fr.dp.config.domain.entities.VersionEntity;
import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.config.domain.repositories.dao.PersistDAO;
import com.fr.dp.context.DAOFactoryManager;
import com.fr.dp.exception.CommonErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.update.EntityUpdate;
import com.fr.dp.upgrade.deprecate.v1.ExecuteRecordEntityDeprecated;
import com.fr.dp.upgrade.deprecate.v1.PersistEntityDeprecated;
import com.fr.dp.upgrade.deprecate.v1.UserAdaptorEntityDeprecated;
import com.fr.dp.upgrade.deprecate.v2.ExecuteRecordEntity;
import com.fr.dp.upgrade.deprecate.v2.UserAdaptorEntity;
import com.fr.dp.upgrade.deprecate.v2.dao.ExecuteRecordDAO;
import com.fr.dp.upgrade.deprecate.v2.dao.UserAdaptorDAO;
import com.fr.stable.db.session.DBSession;
import com.fr.third.org.hibernate.Query;

import java.util.List;

public class DevDBUpdate implements EntityUpdate {
    @Override
    public Class<?>[] getEntities() {
        // Names the deprecated v1 entity classes that the three migrate methods query from the
        // session.
        return new Class<?>[]{PersistEntityDeprecated.class, UserAdaptorEntityDeprecated.class, ExecuteRecordEntityDeprecated.class};
    }


    /**
     * Both DAOs are resolved once at class initialisation and shared by every call of the static
     * migrate methods.
     */
    private static final UserAdaptorDAO USER_ADAPTOR_DAO = DAOFactoryManager.getDAO(UserAdaptorDAO.class);
    private static final ExecuteRecordDAO EXECUTE_RECORD_DAO = DAOFactoryManager.getDAO(ExecuteRecordDAO.class);

    @Override
    public void migrateEntityDate(DBSession session) {
        // The steps run in order: persist entries, then user adaptors, then execute records. A
        // failure in one step stops the later steps.
        try {
            migratePersistEntity(session);
            migrateUserAdaptorEntity(session);
            migrateExecuteRecordEntity(session);
        } catch (Throwable e) {
            // Any Throwable, Errors included, is rethrown as a FineDPException carrying
            // BEAN_INIT_ERROR with the cause attached.
            throw FineDPException.asException(CommonErrorCode.BEAN_INIT_ERROR, "Migrate data error!", e);
        }
    }

    private static void migratePersistEntity(DBSession session) throws Exception {
        // The HQL names the entity by its fully qualified class name, so the query returns every
        // row of the deprecated table, with no filter.
        String hql = "from " + PersistEntityDeprecated.class.getName();
        Query query = session.createHibernateQuery(hql);
        List<PersistEntityDeprecated> entities = query.list();
        DPLogger.getLogger().info("[DP] Migrate PersistEntity for " + entities.size() + " lines.");

        for (PersistEntityDeprecated entity : entities) {
            // Fields are copied one to one, including the old id, so the new row keeps the old
            // row's identity.
            PersistEntity newEntity = new PersistEntity(
                    entity.getId(),
                    entity.getKey(),
                    entity.getValue(),
                    entity.getkClass(),
                    entity.getvClass(),
                    entity.getNamespace(),
                    entity.getTimeStamp()
            );
            // Each row is added in its own runDMLAction call, so there is one DML action per
            // migrated row rather than one for the batch.
            DPConfigAccessAdaptor.runDMLAction(daoContext -> {
                daoContext.getDAO(PersistDAO.class).add(newEntity);
                return null;
            });
        }
    }

    private static void migrateUserAdaptorEntity(DBSession session) throws Exception {
        String hql = "from " + UserAdaptorEntityDeprecated.class.getName();
        Query query = session.createHibernateQuery(hql);
        List<UserAdaptorEntityDeprecated> entities = query.list();
        DPLogger.getLogger().info("[DP] Migrate UserAdaptorEntity for " + entities.size() + " lines.");
        for (UserAdaptorEntityDeprecated entity : entities) {
            // The old rId is used both as the linked record id and as the new entity's own id, so
            // the two values are equal after migration.
            UserAdaptorEntity newEntity = UserAdaptorEntity.of(entity.getUserName(), entity.getrId());
            newEntity.setId(entity.getrId());
            USER_ADAPTOR_DAO.save(newEntity);
        }
    }

    private static void migrateExecuteRecordEntity(DBSession session) throws Exception {
        String hql = "from " + ExecuteRecordEntityDeprecated.class.getName();
        Query query = session.createHibernateQuery(hql);
        List<ExecuteRecordEntityDeprecated> entities = query.list();
        DPLogger.getLogger().info("[DP] Migrate ExecuteRecordEntity for " + entities.size() + " lines.");
        for (ExecuteRecordEntityDeprecated entity : entities) {
            ExecuteRecordEntity newEntity = new ExecuteRecordEntity(
                    entity.getExecuteId(),
                    entity.getSliceId(),
                    entity.getTaskId(),
                    entity.getTaskStatus(),
                    entity.getTaskType(),
                    entity.getErrorCode(),
                    entity.getStartTime(),
                    entity.getFinishTime(),
                    entity.getVersionTime(),
                    entity.getExtractAmount(),
                    entity.getExtractSpeed(),
                    entity.getErrorLog(),
                    entity.getTriggerMethod()
            );
            // Execute records are written with saveOrUpdate, while user adaptors above use save.
            EXECUTE_RECORD_DAO.saveOrUpdate(newEntity);
        }
    }

    @Override
    public boolean accept(VersionEntity versionEntity) {
        // Accepts only a null version entity, meaning no version has been recorded yet.
        return versionEntity == null;
    }
}
