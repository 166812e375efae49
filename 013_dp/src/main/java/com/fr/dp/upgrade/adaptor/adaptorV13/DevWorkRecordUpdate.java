/*
 * Rebuilds the work execution record table from the v2 execute records and user adaptor links
 * using bulk HQL on one session. It first deletes every existing work record. It then inserts one
 * row per execute record that has a matching user link. Next it reads back the inserted rows that
 * have an error log and saves each one through WorkExeRecordWithErrorLog. Any Exception during
 * these steps is logged together with the SQL text and is not rethrown.
 */
package com.fr.dp.upgrade.adaptor.adaptorV13;

import com.fr.dp.config.domain.entities.VersionEntity;
import com.fr.dp.exception.CommonErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.update.EntityUpdate;
import com.fr.dp.upgrade.deprecate.WorkExeRecordWithErrorLog;
import com.fr.dp.upgrade.deprecate.v2.ExecuteRecordEntity;
import com.fr.dp.upgrade.deprecate.v2.UserAdaptorEntity;
import com.fr.dp.upgrade.deprecate.v4.dao.entity.WorkExecRecordEntityDeprecated;
import com.fr.dp.util.VersionCompareUtil;
import com.fr.stable.db.session.DBSession;
import com.fr.stable.query.condition.impl.QueryConditionImpl;
import com.fr.third.org.hibernate.Query;

import java.util.Iterator;

public class DevWorkRecordUpdate implements EntityUpdate {

    @Override
    public Class<?>[] getEntities() {
        // Names the v2 user adaptor and execute record classes that the HQL statements below read
        // from.
        return new Class<?>[]{UserAdaptorEntity.class, ExecuteRecordEntity.class};
    }

    @Override
    public void migrateEntityDate(DBSession session) {
        try {
            // migrateRecordEntity catches Exception itself, so only Throwables that are not
            // Exceptions reach this wrapper.
            migrateRecordEntity(session);
        } catch (Throwable e) {
            throw FineDPException.asException(CommonErrorCode.BEAN_INIT_ERROR, "Migrate data error!", e);
        }
    }

    private static void migrateRecordEntity(DBSession session) {
        DPLogger.getLogger().info("[DP] Start Migrate WorkExecRecordEntity.");

        // Declared outside the try block so that the catch block can log whichever statements were
        // built before the failure.
        String insertSql = null;
        String truncateSql = null;
        try {
            // truncate语句, 仅用于出错时记录日志
            truncateSql = String.format("truncate table %s", WorkExecRecordEntityDeprecated.class.getName());

            /*
             *  批量插入语句 insert into WorkExecRecordEntity
             *  执行历史 inner join 用户关联 on e.executeId=u.rId
             */
            insertSql = "insert into %s (id, taskId, startTime, finishTime, taskStatus, triggerMethod, triggerBy) select e.executeId, e.taskId, e.startTime, e.finishTime, e.taskStatus, e.triggerMethod, u.userName from %s as e inner join %s as u on e.executeId=u.rId";
            // The three class names fill the placeholders in order: insert target, execute records
            // as e, user links as u. An execute record with no user link whose rId equals its
            // executeId produces no row.
            String insertHqlSql = String.format(insertSql, WorkExecRecordEntityDeprecated.class.getName(),
                    ExecuteRecordEntity.class.getName(), UserAdaptorEntity.class.getName());

            // 插入前先清空表
            Query query = session.createQueryDelete(WorkExecRecordEntityDeprecated.class, new QueryConditionImpl());
            // An empty QueryConditionImpl matches every row, so the whole table is emptied.
            // Re-running the insert therefore cannot collide with ids left from an earlier run.
            query.executeUpdate();
            DPLogger.getLogger().info("truncate fine_dp_work_exec_record success.");
            query = session.createHibernateQuery(insertHqlSql);
            query.executeUpdate();


            DPLogger.getLogger().info("session is open = " + session.isOpen());

            /*
             * 查询生成错误日志WorkExecRecordEntity
             */
            String selectSql = "select new %s(t2.id, t2.taskId, t2.startTime, t2.finishTime, t2.taskStatus, t2.triggerMethod, t2.triggerBy, t1.errorLog) from %s as t1 inner join %s as t2 on t1.executeId = t2.id where t1.errorLog is not null";
            // Joins the freshly inserted rows back to their execute records and keeps only those
            // with a non-null errorLog. Each result is built with the WorkExeRecordWithErrorLog
            // constructor in the listed argument order.
            String selectHql = String.format(selectSql, WorkExeRecordWithErrorLog.class.getName(),
                    ExecuteRecordEntity.class.getName(), WorkExecRecordEntityDeprecated.class.getName());
            Query selectQuery = session.createHibernateQuery(selectHql);

            // Results are walked one at a time with iterate rather than loaded as a list, and are
            // counted for the log line below.
            Iterator iterate = selectQuery.iterate();
            int num = 0;
            while (iterate.hasNext()) {
                num++;
                WorkExeRecordWithErrorLog recordEntity = (WorkExeRecordWithErrorLog) iterate.next();
                // Each result saves itself, using the errorLog value carried from the execute
                // record.
                recordEntity.saveAsWorkExecRecordEntity();
            }
            DPLogger.getLogger().info("create errorLog num = " + num);
            DPLogger.getLogger().info("[DP] Migrate WorkExecRecordEntity success.");
        } catch (Exception e) {
            DPLogger.getLogger().error("Migrate WorkExecRecordEntity error, truncateSql = " + truncateSql);
            DPLogger.getLogger().error("Migrate WorkExecRecordEntity error, insertSql = " + insertSql);
            DPLogger.getLogger().error("[DP] Migrate WorkExecRecordEntity error.", e);
        }
    }


    @Override
    public boolean accept(VersionEntity versionEntity) {
        // Runs when no version is recorded, or when the version comparison against "4.0.18"
        // returns true.
        return versionEntity == null || VersionCompareUtil.compareMinorVersionWithoutFixVersion("4.0.18", versionEntity.getVersion());
    }
}
