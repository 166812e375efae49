/*
 * Reads and writes work delete records through DPConfigAccessAdaptor and WorkDeleteRecordBaseDAO.
 * Only saveOrUpdate is retried: its add-or-update action goes through a retryer built once in the
 * constructor. getAll and getById run a single query with no retry.
 */
package com.fr.dp.devwork.work.domain.repositories.dao;

import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.devwork.work.domain.entities.WorkDeleteRecordEntity;
import com.fr.retry.RetryException;
import com.fr.retry.Retryer;
import com.fr.retry.RetryerBuilder;
import com.fr.retry.StopStrategies;
import com.fr.retry.WaitStrategies;
import com.fr.stable.query.QueryFactory;
import com.fr.third.org.apache.commons.lang3.exception.ExceptionUtils;
import com.fr.third.springframework.stereotype.Repository;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

@Repository
public class WorkDeleteRecordDAO {


    /**
     * 重试器，如果失败则间隔0.5s重试，最大重试次数为 10 次
     */
    private final Retryer<Void> retry;

    /**
     * stopAfterAttempt counts the first call as an attempt. A write that keeps failing therefore
     * runs 10 times with 9 waits of 500 ms, about 4.5 s of waiting before the retryer gives up.
     * Any Exception type triggers a retry.
     */
    public WorkDeleteRecordDAO() {
        this.retry = RetryerBuilder.<Void>newBuilder()
                .retryIfExceptionOfType(Exception.class)
                .withStopStrategy(StopStrategies.stopAfterAttempt(10))
                .withWaitStrategy(WaitStrategies.fixedWait(500L, TimeUnit.MILLISECONDS))
                .build();
    }

    /**
     * When retrying ends in failure, the wrapper exception is dropped and ex.getCause() is
     * rethrown through ExceptionUtils.rethrow, which can rethrow checked exceptions without
     * declaring them.
     */
    public void saveOrUpdate(WorkDeleteRecordEntity newEntity) {
        try {
            retry.call(() -> {
                doSaveOrUpdate(newEntity);
                // The retryer is typed Void, so the callable must return a value, and null is the
                // only one available.
                return null;
            });
        } catch (RetryException | ExecutionException ex) {
            ExceptionUtils.rethrow(ex.getCause());
        }
    }

    /**
     * One attempt: addOrUpdate runs inside a DML action, and any exception it throws propagates to
     * the retryer, which decides whether to try again.
     */
    private void doSaveOrUpdate(WorkDeleteRecordEntity newEntity) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            daoContext.getDAO(WorkDeleteRecordBaseDAO.class).addOrUpdate(newEntity);
            return null;
        });
    }

    /**
     * QueryFactory.create() builds a query with no conditions, so find returns every delete
     * record.
     */
    public List<WorkDeleteRecordEntity> getAll() {
        return DPConfigAccessAdaptor.runQueryAction(daoContext ->
                daoContext.getDAO(WorkDeleteRecordBaseDAO.class).find(QueryFactory.create())
        );
    }

    /**
     * Looks up a single record by the work id passed to the base DAO's getById.
     */
    public WorkDeleteRecordEntity getById(String workId) {
        return DPConfigAccessAdaptor.runQueryAction(daoContext ->
                daoContext.getDAO(WorkDeleteRecordBaseDAO.class).getById(workId));
    }
}
