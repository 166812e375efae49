/*
 * Stores execution records by execute id, using an upsert that is retried on failure. saveOrUpdate
 * wraps doSaveOrUpdate in the shared retryer. doSaveOrUpdate first reads any existing record
 * through get in a query action. In a separate DML action it then either adds the new entity or
 * updates the stored one after resetting it from the new values.
 */
package com.fr.dp.upgrade.deprecate.v2.dao;

import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.config.domain.repositories.dao.DPDAO;
import com.fr.dp.upgrade.deprecate.v2.ExecuteRecordEntity;
import com.fr.retry.RetryException;
import com.fr.retry.Retryer;
import com.fr.retry.RetryerBuilder;
import com.fr.retry.StopStrategies;
import com.fr.retry.WaitStrategies;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.condition.impl.QueryConditionImpl;
import com.fr.stable.query.restriction.impl.EqRestriction;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;
import com.fr.third.springframework.stereotype.Repository;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

@Repository
@Deprecated
public class ExecuteRecordDAO implements DPDAO {


    /**
     * Any exception causes a retry, with at most 10 attempts 500 ms apart, so a call that keeps
     * failing gives up after about 4.5 seconds of waiting plus the attempts' own time.
     */
    private final Retryer retryer = RetryerBuilder.newBuilder()
            .retryIfExceptionOfType(Exception.class)
            .withStopStrategy(StopStrategies.stopAfterAttempt(10))
            .withWaitStrategy(WaitStrategies.fixedWait(500, TimeUnit.MILLISECONDS))
            .build();

    /**
     * 保存或更新
     */
    public void saveOrUpdate(ExecuteRecordEntity newEntity) {
        try {
            retryer.call(() -> {
                doSaveOrUpdate(newEntity);
                return null;
            });
        } catch (RetryException | ExecutionException ex) {
            // Rethrows the underlying cause unchecked, so callers see the original failure rather
            // than the retryer's wrapper.
            ExceptionUtils.rethrow(ex.getCause());
        }
    }

    /**
     * 实际操作
     */
    public void doSaveOrUpdate(ExecuteRecordEntity newEntity) {
        // The lookup is its own query action, separate from the write below. A null result selects
        // add; otherwise the stored entity is updated.
        ExecuteRecordEntity entity = get(newEntity.getExecuteId());
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            if (entity == null) {
                daoContext.getDAO(ExecuteRecordBaseDAO.class).add(newEntity);
            } else {
                // The entity passed to update is the loaded one after reset with newEntity, not
                // newEntity itself.
                daoContext.getDAO(ExecuteRecordBaseDAO.class).update(entity.reset(newEntity));
            }
            return null;
        });
    }

    public ExecuteRecordEntity get(String recordId) {
        return DPConfigAccessAdaptor.runQueryAction(daoContext -> {
            QueryCondition queryCondition = new QueryConditionImpl();
            // Matches on the executeId property, the same id saveOrUpdate reads from the new
            // entity. A null result from findOne is treated as absent by doSaveOrUpdate.
            queryCondition.addRestriction(new EqRestriction("executeId", recordId));
            return daoContext.getDAO(ExecuteRecordBaseDAO.class).findOne(queryCondition);
        });
    }
}
