/*
 * Adds a published copy for works that only had a development copy before V35. doAction first
 * rebuilds the work-related config rows. It reads the old entries for the listed namespaces whose
 * key starts with the current-version prefix, empties the DataDevPersist store, and adds each
 * entry back as a development and published pair or as one unversioned row. It then scans the work
 * folders under the environment root. Each work that has a development file but no published file
 * is read, rebuilt with replaced ids, and written as its published file, and its BI attribute is
 * stored in both versions. Failures are logged per entry and the loop moves on.
 */
package com.fr.dp.upgrade.adaptor.adaptorV35;

import com.solberix.utils.CollectionUtils;
import com.fr.dp.config.domain.entities.PersistEntity;
import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.config.domain.repositories.dao.PersistDAO;
import com.fr.dp.devwork.entities.DataDevPersistEntity;
import com.fr.dp.devwork.repositories.dao.DataDevPersistDAO;
import com.fr.dp.devwork.work.domain.dataobject.WorkFileDO;
import com.fr.dp.devwork.work.domain.entities.DPFilePersistEntity;
import com.fr.dp.devwork.work.domain.entities.WorkBookImpl;
import com.fr.dp.devwork.work.domain.entities.WorkFileEntity;
import com.fr.dp.devwork.work.infrastructure.WorkBookBuilder;
import com.fr.dp.devwork.work.infrastructure.WorkEntityBuilder;
import com.fr.dp.devwork.work.infrastructure.utils.FilePathAdaptor;
import com.fr.dp.devwork.work.infrastructure.utils.FilePersistUtil;
import com.fr.dp.devwork.work.util.WorkIdUtil;
import com.fr.dp.devwork.work.version.WorkVersion;
import com.fr.dp.log.DPLogger;
import com.fr.dp.upgrade.adaptor.AbstractDevAdaptorAction;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.utils.PrefixHelper;
import com.fr.dp.version.DPVersion;
import com.fr.dp.version.VersionManager;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.condition.impl.QueryConditionImpl;
import com.fr.stable.query.restriction.impl.EqRestriction;
import com.fr.stable.query.restriction.impl.InRestriction;
import com.fr.stable.query.restriction.impl.StartWithRestriction;
import com.fr.third.org.yaml.snakeyaml.Yaml;
import com.fr.third.springframework.stereotype.Component;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * 3.5版本之前的work只有开发、没有发布，这里把原先work补一个已发布版本
 */
@Component
public class PublishWorkAction extends AbstractDevAdaptorAction {


    /**
     * Also used as the content version stamped on migrated config rows, except those from
     * DPFileEntityStore.
     */
    @Override
    public DPVersion getVersion() {
        return DPVersion.V35;
    }

    /**
     * Empty because this step rewrites no work file data in place; published copies are produced
     * by updateWorkEntity instead.
     */
    @Override
    protected void updateWorkFileData(Map<String, Object> dataMap) {
        //do nothing
    }

    @Override
    public void doAction(DPVersion sourceVersion) {
        // Order matters: the config migration calls removeAll on the DataDevPersist store, so
        // running updateWorkEntity first would have its BI attribute rows wiped.
        updateAndMigrateWorkConfig();
        updateWorkEntity();
    }

    /**
     * 迁移任务相关namespace的配置信息，并按版本拆分存储
     */
    private void updateAndMigrateWorkConfig() {

        // Namespaces whose rows are migrated here; DPBIAttributeStore is left out because
        // updateWorkEntity handles it together with the id replacement.
        Set<String> hasWorkEntity = CollectionUtils.set(
                "DPNoticeStore",
                "DPTimeoutRetryStore",
                "DPWorkPriorityStore",
                "DPStrategyStore",
                "BiTableEntityStore",
                "DPFileEntityStore"
                );
        // Subset whose single source row becomes two rows, development and published;
        // BiTableEntityStore and DPFileEntityStore rows get one row with a null version.
        Set<String> hasVersion = CollectionUtils.set(
                "DPNoticeStore",
                "DPTimeoutRetryStore",
                "DPWorkPriorityStore",
                "DPStrategyStore"
        );

        // Keys are stored as JSON strings, so the prefix match begins with a literal double quote
        // before the current-version prefix.
        QueryCondition queryCondition = new QueryConditionImpl()
                .addRestriction(new InRestriction("namespace", hasWorkEntity))
                .addRestriction(new StartWithRestriction(
                        "key",
                        "\"" + PrefixHelper.prefix(VersionManager.CURRENT_VERSION)
                ));

        // The source rows are read through PersistDAO and held in memory; the clearing below only
        // touches the DataDevPersist store.
        List<PersistEntity> persistEntities = DPConfigAccessAdaptor.runQueryAction(
                daoContext -> daoContext.getDAO(PersistDAO.class).find(queryCondition)
        );
        // 清空原来任务配置内容,后续将其按照版本拆分
        DPConfigAccessAdaptor.runDMLAction(
                daoContext -> {
                    DataDevPersistDAO persistDAO = daoContext.getDAO(DataDevPersistDAO.class);
                    // Clears every row so the re-added rows, each with a new random UUID, do not
                    // pile up next to rows left by an earlier run.
                    persistDAO.removeAll();
                    return null;
                });
        // Each source entry is written separately, so one failing entry is logged and the rest
        // still migrate.
        for (PersistEntity persistEntity : persistEntities) {
            try {
                persist(persistEntity, hasVersion);
            } catch (Exception ex) {
                DPLogger.getLogger().error(String.format("[DP-WORK-CONFIG-PERSIST] workId {%s}, namespace {%s} persist failed...", persistEntity.getKey(), persistEntity.getNamespace()), ex);
            }
        }
    }

    private void persist(PersistEntity persistEntity, Set<String> hasVersion) {
        List<DataDevPersistEntity> dataDevPersistEntities = persistEntity2DataDevPersistEntity(persistEntity, hasVersion);
        // All rows derived from one source entry are added inside a single runDMLAction call.
        DPConfigAccessAdaptor.runDMLAction(
                daoContext -> {
                    DataDevPersistDAO persistDAO = daoContext.getDAO(DataDevPersistDAO.class);
                    for (DataDevPersistEntity dataDevPersistEntity : dataDevPersistEntities) {
                        persistDAO.add(dataDevPersistEntity);
                    }
                    return null;
                });
    }

    /**
     * Any parse failure is logged and yields an empty list, so persist adds nothing for that
     * entry.
     */
    private List<DataDevPersistEntity> persistEntity2DataDevPersistEntity(PersistEntity persistEntity, Set<String> hasVersion) {
        List<DataDevPersistEntity> dataDevPersistEntities = new ArrayList<>();
        try {
            // The key is a JSON string, and parsing drops the quotes. The work id is everything
            // after the first underscore: for example "P_abc_1" gives "abc_1". A key with no
            // underscore makes indexOf return -1, so the whole key is used.
            String key = JsonUtil.parseToObject(persistEntity.getKey(), String.class);
            String workId = key.substring(key.indexOf("_") + 1);
            if (hasVersion.contains(persistEntity.getNamespace())) {
                // has version 则此数据内容为开发态，并且有已发布态
                dataDevPersistEntities.add(persistEntity2DataDevPersistEntity(workId, WorkVersion.DEVELOPMENT.getName(), persistEntity));
                dataDevPersistEntities.add(persistEntity2DataDevPersistEntity(workId, WorkVersion.PUBLISHED.getName(), persistEntity));
            } else {
                dataDevPersistEntities.add(persistEntity2DataDevPersistEntity(workId,null, persistEntity));
            }
        } catch (Exception ex) {
            DPLogger.getLogger().error(String.format("parse persistEntity error, workId : [%s]", persistEntity.getKey()), ex);
        }
        return dataDevPersistEntities;
    }

    private DataDevPersistEntity persistEntity2DataDevPersistEntity(String workId, String version, PersistEntity persistEntity) {
        // 默认设置当前(3.5)版本，DPFileEntityStore 的内容版本为3.4
        DPVersion dpVersion = "DPFileEntityStore".equals(persistEntity.getNamespace()) ? DPVersion.V34 : getVersion();
        // A new UUID is created per row, so the development and published copies of one entry get
        // distinct ids. Both timestamps take the source row's timestamp.
        return new DataDevPersistEntity(UUID.randomUUID().toString(), workId, version, dpVersion.getVersion()
                , persistEntity.getNamespace(), persistEntity.getValue(), persistEntity.getTimeStamp(), persistEntity.getTimeStamp());
    }

    /**
     * 1、将尚未发布的任务文件发布出来 (开发态文件替换id后写为已发布态)
     * 2、将存储的BIAttribute存为开发态和已发布态内容
     */
    private void updateWorkEntity() {
        // 获取所有work 对应id
        String rootPath = FilePathAdaptor.getEnvRootPathOfCurrentVersion();
        // Each entry under the root is treated as a work id, matching the folder layout used by
        // getAbsolutePath.
        String[] files = ResourceIOUtils.list(rootPath);

        QueryCondition queryCondition = new QueryConditionImpl()
                .addRestriction(new EqRestriction("namespace",
                        "DPBIAttributeStore"))
                .addRestriction(new StartWithRestriction("key",
                        "\"" + PrefixHelper.prefix(VersionManager.CURRENT_VERSION)));

        List<PersistEntity> persistEntities = DPConfigAccessAdaptor.runQueryAction(
                daoContext -> daoContext.getDAO(PersistDAO.class).find(queryCondition));
        // Here the id is the second underscore-separated part, not the rest after the first
        // underscore: "P_abc_1" gives "abc". When two keys map to the same id, the first one is
        // kept.
        Map<String, PersistEntity> biAttributeMap = persistEntities.stream().collect(
                Collectors.toMap(
                        entity -> JsonUtil.parseToObject(entity.getKey(), String.class).split("_")[1],
                        Function.identity(),
                        (oldValue, newValue) -> oldValue));

        for (String file : files) {
            String development = getAbsolutePath(file, WorkVersion.DEVELOPMENT.getName());
            String published = getAbsolutePath(file, WorkVersion.PUBLISHED.getName());
            // 已经存在发布态对应Id, 则任务已经分版本
            if (ResourceIOUtils.exist(development) && !ResourceIOUtils.exist(published)) {
                // Null when the work has no BI attribute row; then only the published file is
                // written.
                PersistEntity biAttribute = biAttributeMap.get(file);
                publishWorkFile(development, published, biAttribute);
            }
        }

    }

    public static String getAbsolutePath(String id, String workVersion) {
        // Example: id "w1" with version name v resolves to the folder of w1, then the separator,
        // then v followed by ".dp".
        return FilePathAdaptor.getFileFolderPath(id) + File.separator + workVersion + ".dp";
    }

    private void publishWorkFile(String development, String published, PersistEntity biAttribute) {
        try {
            // The development file is parsed into a WorkFileDO and wrapped with no further data
            // before the workbook is built.
            WorkFileDO workFileDO = readFromPath(development, WorkFileDO.class);
            WorkBookImpl build = new WorkBookBuilder(WorkFileEntity.of(workFileDO, null)).build();

            // id 统一替换，在work file 中替换
            Map<String, String> idMap = WorkIdUtil.replaceId(build);
            WorkIdUtil.changeWorkBookId(build, idMap);
            workFileDO = WorkFileDO.of(new WorkEntityBuilder(build).build());

            // The published file is written before any BI attribute rows. If those rows fail
            // afterwards, later runs still see this work as already split.
            FilePersistUtil.writeObjectToPath(published, workFileDO);

            if (null != biAttribute) {
                // 将biattribute 以开发态存入db, 做id 替换后再以已发布态存入
                DPConfigAccessAdaptor.runDMLAction(daoContext -> {
                    DataDevPersistDAO persistDAO = daoContext.getDAO(DataDevPersistDAO.class);
                    // The development row is built from the unmodified value. This must happen
                    // before setValue mutates biAttribute for the published row.
                    persistDAO.add(persistEntity2DataDevPersistEntity(build.getId(), WorkVersion.DEVELOPMENT.getName(), biAttribute));
                    Map<String, Object> biAttributeMap = JsonUtil.toMap(biAttribute.getValue());
                    // The mutated map is serialized back into the same entity, which is then
                    // stored as the published copy.
                    changeBiAttribute(biAttributeMap, idMap);
                    biAttribute.setValue(JsonUtil.toJsonString(biAttributeMap));
                    persistDAO.add(persistEntity2DataDevPersistEntity(build.getId(), WorkVersion.PUBLISHED.getName(), biAttribute));
                    return null;
                });
            }
        } catch (Exception ex) {
            DPLogger.getLogger().error(String.format("copy file [%s] error", development), ex);
        }
    }

    /**
     * The file is read as YAML into a map and round-tripped through JSON into DPFilePersistEntity.
     * Its object map is round-tripped again into the requested class.
     */
    private WorkFileDO readFromPath(String filepath, Class<WorkFileDO> clazz) throws Exception {
        Map<String, Object> persistMap;
        try (InputStream inputStream = ResourceIOUtils.read(filepath)) {
            Yaml yaml = new Yaml();
            persistMap = yaml.loadAs(inputStream, Map.class);
        }
        DPFilePersistEntity fileEntity = JsonUtil.parseToObject(JsonUtil.toJsonString(persistMap), DPFilePersistEntity.class);
        Map<String, Object> dataMap = fileEntity.getObjectMap();
        return JsonUtil.parseToObject(JsonUtil.toJsonString(dataMap), clazz);
    }

    /**
     * Keys are remapped with getOrDefault(id, id), so ids missing from idMap stay as they are.
     * Example: with idMap {a→b}, stepTableMap {a:t1, c:t2} becomes {b:t1, c:t2}. Any of the three
     * maps that is absent is left alone.
     */
    private void changeBiAttribute(Map<String, Object> biAttribute, Map<String, String> idMap) {
        Map<String, String> stepTableMap = (Map) biAttribute.get("stepTableMap");
        Map<String, Object> stepNameMap = (Map) biAttribute.get("stepNameMap");
        Map<String, String> nodeNameMap = (Map) biAttribute.get("nodeNameMap");
        if (stepTableMap != null) {
            Map<String, String> newStepTableMap = new HashMap<>();
            for (String id : stepTableMap.keySet()) {
                newStepTableMap.put(idMap.getOrDefault(id, id), stepTableMap.get(id));
            }
            biAttribute.put("stepTableMap", newStepTableMap);
        }
        if (stepNameMap != null) {
            Map<String, Object> newStepNameMap = new HashMap<>();
            for (String id : stepNameMap.keySet()) {
                // Each stepInfo map is changed in place: its nodeId and stepId are remapped as
                // well as its outer key.
                Map<String, Object> stepInfo = (Map) stepNameMap.get(id);
                stepInfo.put("nodeId", idMap.getOrDefault(stepInfo.get("nodeId"), (String) stepInfo.get("nodeId")));
                stepInfo.put("stepId", idMap.getOrDefault(stepInfo.get("stepId"), (String) stepInfo.get("stepId")));
                newStepNameMap.put(idMap.getOrDefault(id, id), stepInfo);
            }
            biAttribute.put("stepNameMap", newStepNameMap);
        }
        if (nodeNameMap != null) {
            Map<String, String> newNodeNameMap = new HashMap<>();
            for (String id : nodeNameMap.keySet()) {
                newNodeNameMap.put(idMap.getOrDefault(id, id), nodeNameMap.get(id));
            }
            biAttribute.put("nodeNameMap", newNodeNameMap);
        }
    }


}
