/*
 * Runs one upgrade step that changes stored pipeline settings and then reworks stored dirty-data
 * rows. First, every config fetched with getAll("PipelineConfigV1") whose target connection is
 * GaussDB gets a "JDBC" load type. Second, if the source version is later than V21, the dirty-data
 * rows are read newest first. Each row with an empty error message is either deleted as a repeat
 * of a primary key already seen, or updated with a change code and an error message. The
 * per-source-table counts of deleted rows are then applied to the matching execute records.
 */
package com.fr.dp.upgrade.adaptor;

import com.fr.decision.db.DecisionDBEnv;
import com.fr.dp.conf.dao.PipelineExecuteRecordDAO;
import com.fr.dp.conf.entity.realtime.PipelineExecuteRecordEntity;
import com.fr.dp.config.domain.entities.persist.FineDPPipelinePersistEntity;
import com.fr.dp.datasource.dirty.DirtyDataErrorType;
import com.fr.dp.dirty.entity.DirtyDataEntity;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.PipelineDirtyDataErrorCode;
import com.fr.dp.integration.core.dirty.bean.DirtyDataCode;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.CollectionUtil;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.LambdaWrapper;
import com.fr.dp.util.StringUtils;
import com.fr.dp.version.DPVersion;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.session.DBSession;
import com.fr.stable.db.session.HibernateQueryWrapper;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.condition.impl.QueryConditionImpl;
import com.fr.stable.query.restriction.impl.EqRestriction;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;
import com.fr.third.org.hibernate.Query;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * @Description 升级优化 数据连接配置添加加载方式 修改脏数据
 */
@Component
public class PipelineAdaptorActionV28 extends AbstractPipelineAdaptorAction {
    /**
     * Injected by Spring; used only after the dirty-data pass, to move deleted-row counts from
     * error totals to insert totals.
     */
    @Autowired
    private PipelineExecuteRecordDAO pipelineExecuteRecordDAO;
    /**
     * Maps a source table id to the before/after primary-key lists already claimed by a newer row.
     * The query sorts newest first, so the newest row for a key keeps its code and older repeats
     * are dropped.
     */
    private final Map<String, Set<List<String>>> primaryKeyMap = new HashMap<>();

    @Override
    public void doAction(DPVersion sourceVersion, Map<String, Object> dataMap) {
        updateGaussDBTargetConfig();
        // The GaussDB step runs on every upgrade through here; the dirty-data pass runs only when
        // sourceVersion.isLater(DPVersion.V21) is true.
        if (sourceVersion.isLater(DPVersion.V21)) {
            updateDirtyData();
        }
    }

    public DPVersion getVersion() {
        return DPVersion.V28;
    }

    private void updateGaussDBTargetConfig() {
        // Collectors.toMap with no merge function keys the configs by entity key before each one
        // is updated on its own.
        Map<String, FineDPPipelinePersistEntity> pipelineConfigEntities = findOnPersist(dao -> dao.getAll("PipelineConfigV1"))
                .stream().collect(Collectors.toMap(FineDPPipelinePersistEntity::getKey, Function.identity()));
        for (Map.Entry<String, FineDPPipelinePersistEntity> entry : pipelineConfigEntities.entrySet()) {
            updateConfig(entry.getValue());
        }
    }

    /**
     * A failure in one config is logged with its key and value and does not stop the other configs
     * from being updated.
     */
    private void updateConfig(FineDPPipelinePersistEntity entity) {
        try {
            String value = entity.getValue();
            Configuration config = Configuration.from(value);
            // Configs without a targetConfig block are left untouched and are not written back.
            if (config.get("targetConfig") != null) {
                Configuration targetConfig = config.getConfiguration("targetConfig");
                // The match on "gaussdb" is case-sensitive, so "GaussDB" would not be changed;
                // only matching configs are written back.
                if ("gaussdb".equals(targetConfig.getString("connectionType"))) {
                    targetConfig.set("loadType", "JDBC");
                    // The changed sub-configuration is set back on the parent so that
                    // config.toString() includes the new loadType.
                    config.set("targetConfig", targetConfig);
                    entity.setValue(config.toString());
                    optionPersist(LambdaWrapper.rethrowConsumer(dao -> dao.addOrUpdate(entity)));
                }
            }
        } catch (Exception e) {
            DPLogger.getLogger().error(String.format("update pipeline data connection error, id: %s, config: %s", entity.getKey(), entity.getValue()), e);
        }
    }

    /**
     * One session streams the rows, while each row is changed in its own session by
     * doUpdateDirtyData. Counts are still applied in finally when the scan fails, so rows already
     * deleted stay matched by the execute-record totals.
     */
    private void updateDirtyData() {
        DPLogger.getLogger().info("start update dirty data");
        DBSession session = null;
        // Source table id to the number of rows deleted for it; filled by doUpdateDirtyData and
        // read once in finally.
        Map<String, AtomicInteger> removeCountMap = new HashMap<>();
        try {
            DBContext dbContext = DecisionDBEnv.getDBContext();
            session = dbContext.openSession();
            // HQL constructor expression: the select list order must match the DirtyDataView
            // constructor. Ordering by timestamp desc is what makes existDirty keep the newest row
            // per key.
            Query hibernateQuery = session.createHibernateQuery(String.format("select new %s(id, sourceTableId, primaryKey, errorType, errorParams, errorMessage) from %s order by timestamp desc",
                    DirtyDataView.class.getName(), DirtyDataEntity.class.getName()));
            Iterator<DirtyDataView> iterate = hibernateQuery.iterate();
            while (iterate.hasNext()) {
                DirtyDataView next = iterate.next();
                // Rows that already have an error message are skipped. A per-row failure is logged
                // with the row id, and the scan goes on to the next row.
                if (StringUtils.isEmpty(next.getErrorMessage())) {
                    try {
                        doUpdateDirtyData(next, removeCountMap);
                    } catch (Exception e) {
                        DPLogger.getLogger().error(String.format("dirty data[%s] update error", next.getId()), e);
                    }
                }
            }
        } catch (Throwable e) {
            DPLogger.getLogger().error("update dirty data error", e);
            // The outer failure is logged, then rethrown as UPDATE_DIRTY_DATA_ERROR after finally
            // has closed the session and applied the counts.
            throw FineDPException.asException(PipelineDirtyDataErrorCode.UPDATE_DIRTY_DATA_ERROR, e);
        } finally {
            if (session != null && session.isOpen()) {
                session.closeSession();
            }
            doUpdateExecuteCount(removeCountMap);
        }
        DPLogger.getLogger().info("update dirty data finish");
    }

    /**
     * existDirty is called before the session opens, so primaryKeyMap is updated even when the
     * delete or update below fails.
     */
    private void doUpdateDirtyData(DirtyDataView dirtyDataView, Map<String, AtomicInteger> removeCountMap) throws Exception  {
        Integer code = existDirty(dirtyDataView);
        DBSession session = null;
        try {
            DBContext dbContext = DecisionDBEnv.getDBContext();
            session = dbContext.openSession();
            // A null code means every key of this row was already claimed by a newer row. The row
            // is removed and counted against its source table.
            if (code == null) {
                session.createQueryDelete(DirtyDataEntity.class, new QueryConditionImpl().addRestriction(new EqRestriction("id", dirtyDataView.getId())))
                        .executeUpdate();
                removeCountMap.computeIfAbsent(dirtyDataView.getSourceTableId(), k -> new AtomicInteger()).incrementAndGet();
            } else {
                // Otherwise the row keeps its id and gets a computed errorMessage and the combined
                // code. Because errorMessage is now set, a later pass would skip this row.
                QueryCondition queryCondition = new QueryConditionImpl().addRestriction(new EqRestriction("id", dirtyDataView.getId()));
                Map<String, Object> updateMap = new HashMap<>();
                updateMap.put("errorMessage", getErrorMessage(dirtyDataView));
                updateMap.put("code", code);
                HibernateQueryWrapper queryUpdate = session.createQueryUpdate(DirtyDataEntity.class, queryCondition, updateMap);
                queryUpdate.executeUpdate();
            }
        } finally {
            if (session != null && session.isOpen()) {
                session.closeSession();
            }
        }

    }

    /**
     * For each source table with at least one deletion, the execute record is read with getById,
     * using the source table id as its id. Error count goes down and insert count goes up by the
     * same amount; for example, 10 errors, 90 inserts and 3 removals become 7 and 93. A failure
     * for one record is logged and the rest are still updated.
     */
    private void doUpdateExecuteCount(Map<String, AtomicInteger> removeCountMap) {
        if (!removeCountMap.isEmpty()) {
            for (Map.Entry<String, AtomicInteger> entry : removeCountMap.entrySet()) {
                if (entry.getValue().get() > 0) {
                    try {
                        PipelineExecuteRecordEntity recordEntity = pipelineExecuteRecordDAO.getById(entry.getKey());
                        recordEntity.setErrorRecordCount(recordEntity.getErrorRecordCount() - entry.getValue().get());
                        recordEntity.setInsertRecordCount(recordEntity.getInsertRecordCount() + entry.getValue().get());
                        pipelineExecuteRecordDAO.saveOrUpdate(recordEntity);
                    } catch (Exception e) {
                        DPLogger.getLogger().error(String.format("update dirty data execute count error, id: %s", entry.getKey()), e);
                    }
                }
            }
        }
    }

    /**
     * Returns a combined change code for the row, or null when it adds no key that is not already
     * claimed. The primaryKey JSON holds "before" and "after" lists. Each new list is added to
     * primaryKeyMap for the row's source table.
     */
    private Integer existDirty(DirtyDataView dirtyDataView){
        Set<List<String>> listSet = primaryKeyMap.computeIfAbsent(dirtyDataView.getSourceTableId(), k -> new HashSet<>());
        List<DirtyDataCode> codes = new ArrayList<>();
        Map<String, List<String>> stringListMap = JsonUtil.parseToObject(dirtyDataView.getPrimaryKey(), new TypeReference<Map<String, List<String>>>() {
        });
        Pair<List<String>, List<String>> pair = Pair.of(stringListMap.get("before"), stringListMap.get("after"));
        // Equal and non-null before/after lists mean an update of the same key. Both null fails
        // this test and every branch below, giving null.
        if (Objects.equals(pair.getLeft(), pair.getRight()) && !Objects.isNull(pair.getLeft())) {
            if (!listSet.contains(pair.getLeft())){
                codes.add(DirtyDataCode.UPDATE);
                listSet.add(pair.getLeft());
            }
        } else if (CollectionUtil.isEmpty(pair.getLeft()) && !CollectionUtil.isEmpty(pair.getRight())) {
            if (!listSet.contains(pair.getRight())){
                codes.add(DirtyDataCode.INSERT);
                listSet.add(pair.getRight());
            }
        } else if (!CollectionUtil.isEmpty(pair.getLeft()) && CollectionUtil.isEmpty(pair.getRight())) {
            if (!listSet.contains(pair.getLeft())){
                codes.add(DirtyDataCode.DELETE);
                listSet.add(pair.getLeft());
            }
        } else if (!CollectionUtil.isEmpty(pair.getLeft()) && !CollectionUtil.isEmpty(pair.getRight())) {
            if (!listSet.contains(pair.getLeft())){
                codes.add(DirtyDataCode.DELETE);
                listSet.add(pair.getLeft());
            }
            if (!listSet.contains(pair.getRight())){
                codes.add(DirtyDataCode.INSERT);
                listSet.add(pair.getRight());
            }
        }
        // DirtyDataCode.getCode merges the collected codes into the single integer stored in
        // "code".
        return codes.isEmpty() ? null : DirtyDataCode.getCode(codes);
    }

    /**
     * Defaults to the raw errorParams string. When the error type's getDistinguish() is true, the
     * message is getDesc of the params parsed as a JSON list instead.
     */
    private String getErrorMessage(DirtyDataView dirtyDataView) {
        String errorMessage = dirtyDataView.getErrorParams();
        List<String> params = JsonUtil.parseToList(dirtyDataView.getErrorParams());
        if (dirtyDataView.getErrorType().getDistinguish()) {
            errorMessage = dirtyDataView.getErrorType().getDesc(params);
        }
        return errorMessage;
    }

    /**
     * Read-only projection built by the HQL "select new" query, so the scan loads only the six
     * columns the upgrade needs.
     */
    public static class DirtyDataView {
        private final String id;
        private final String sourceTableId;
        private final String primaryKey;
        private final DirtyDataErrorType errorType;
        private final String errorParams;
        private final String errorMessage;

        /**
         * Parameter order is fixed by the select list in updateDirtyData; changing one requires
         * changing the other.
         */
        public DirtyDataView(String id, String sourceTableId, String primaryKey,
                             DirtyDataErrorType errorType, String errorParams, String errorMessage) {
            this.id = id;
            this.sourceTableId = sourceTableId;
            this.primaryKey = primaryKey;
            this.errorType = errorType;
            this.errorParams = errorParams;
            this.errorMessage = errorMessage;
        }

        public String getId() {
            return id;
        }

        public String getSourceTableId() {
            return sourceTableId;
        }

        public String getPrimaryKey() {
            return primaryKey;
        }

        public DirtyDataErrorType getErrorType() {
            return errorType;
        }

        public String getErrorParams() {
            return errorParams;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }
}
