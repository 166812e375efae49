/*
 * Does two separate jobs. The version-only doAction migrates the dev database and dev work records
 * by temporarily registering old entity classes and running each applicable EntityUpdate on one
 * session. The map hook adds the samples setting to read nodes inside data-flow nodes, both at top
 * level and directly inside loop containers.
 */
package com.fr.dp.upgrade.adaptor;

import com.fr.decision.db.DecisionDBEnv;
import com.fr.dp.config.domain.entities.VersionEntity;
import com.fr.dp.config.domain.repositories.dao.VersionDAO;
import com.fr.dp.context.DAOFactoryManager;
import com.fr.dp.exception.CommonErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.update.EntityUpdate;
import com.fr.dp.upgrade.adaptor.adaptorV13.DevDBUpdate;
import com.fr.dp.upgrade.adaptor.adaptorV13.DevWorkRecordUpdate;
import com.fr.dp.version.DPVersion;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.session.DBSession;
import com.fr.third.org.apache.commons.collections4.CollectionUtils;
import com.fr.third.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 在数据流的读取节点中放入sample参数的固定默认值，
 * 并通过devDB和workRecord的实体类进行数据迁移
 */
@Component
public class AdaptorActionV13 extends AbstractDevAdaptorAction {

    /**
     * One map instance shared by the whole step: 5000 sample rows of type "partRow". The same
     * object is placed into every updated read node.
     */
    private Map<String, Object> samples = new HashMap<>();

    {
        samples.put("sampleNumbers",5000);
        samples.put("sampleType","partRow");
    }

    @Override
    public DPVersion getVersion() {
        return DPVersion.V13;
    }

    /**
     * Overrides the version-only variant, which runs the migration; file data still reaches
     * updateWorkFileData through the inherited two-argument doAction.
     */
    @Override
    public void doAction(DPVersion sourceVersion) {
        // key版本升级迁移数据
        migrateData();
    }

    @Override
    protected void updateWorkFileData(Map<String, Object> dataMap) {
        List nodes = (List) dataMap.get("nodes");
        for (Object obj : nodes) {
            Map<String, Object> node = (Map<String, Object>) obj;
            // A data-flow node keeps its inner nodes under value.nodes; a missing or empty list is
            // skipped.
            if (node.get("type").equals("DATA_FLOW")) {
                Map<String, Object> nodeValue = (Map<String, Object>) node.get("value");
                List<Map<String, Object>> nodes1 = (List<Map<String, Object>>) nodeValue.get("nodes");
                if (CollectionUtils.isNotEmpty(nodes1)) {
                    for (Map<String, Object> dfNode : nodes1) {
                        updateDataFlowReadNode(dfNode);
                    }
                }
            } else if (node.get("type").equals("LOOP_NODE")) {
                Map<String, Object> nodeValue = (Map<String, Object>) node.get("value");
                Map<String, Object> loopContainer = (Map<String, Object>) nodeValue.get("loopContainerEntity");
                List<Map<String, Object>> loopNodes = (List<Map<String, Object>>) loopContainer.get("nodes");
                for (Map<String, Object> loopNode : loopNodes) {
                    if (loopNode.get("type").equals("DATA_FLOW")) {
                        Map<String, Object> loopNodeValue = (Map<String, Object>) loopNode.get("value");

                        List<Map<String, Object>> nodes1 = (List<Map<String, Object>>) loopNodeValue.get("nodes");
                        if (CollectionUtils.isNotEmpty(nodes1)) {
                            for (Map<String, Object> dfNode : nodes1) {
                                updateDataFlowReadNode(dfNode);
                            }
                        }
                    }
                }
            }

        }
    }

    @SuppressWarnings("unchecked")
    public  void updateDataFlowReadNode(Map<String, Object> node) {
        // Seven read node types qualify; nodes of any other type are left untouched.
        if (node.get("nodeType").equals("DB_READ") || node.get("nodeType").equals("API_READ") ||
                node.get("nodeType").equals("TABLE_READ") || node.get("nodeType").equals("JDY_READ") ||
                node.get("nodeType").equals("MONGO_READ") || node.get("nodeType").equals("SAP_RFC_READ"
        ) || node.get("nodeType").equals("FILE_READ")){
            // Creates nodeContent when absent so the samples always have a place to go.
            Map<String, Object> nodeContent = (Map<String, Object>) node.computeIfAbsent("nodeContent", k -> new LinkedHashMap<>());
            // Overwrites any existing samples with a one-element list: [{sampleNumbers: 5000,
            // sampleType: "partRow"}].
            nodeContent.put("samples", Stream.of(samples).collect(Collectors.toList()));

        }

    }

    /**
     * 临时注册旧实体类，迁移开发db及开发日志后再移除
     */
    private void migrateData() {
        DBSession session = null;
        try {
            // Each EntityUpdate's accept uses the stored version entity to decide whether it
            // applies.
            VersionEntity versionEntity = DAOFactoryManager.getDAO(VersionDAO.class).get("");
            DBContext dbContext = DecisionDBEnv.getDBContext();

            EntityUpdate[] entityUpdates = new EntityUpdate[]{
                    new DevDBUpdate(),
                    new DevWorkRecordUpdate()
            };

            // 升级前的旧db注册所涉及的所有实体类
            List<Class<?>> entities = new ArrayList<>();
            // session迁移操作
            List<Consumer<DBSession>> consumers = new ArrayList<>();
            // Only the accepted updates contribute entity classes and migration steps, in array
            // order: dev DB first, then work records.
            Arrays.stream(entityUpdates).filter(e -> e.accept(versionEntity)).forEach(entityUpdate -> {
                // 添加实体类
                entities.addAll(Arrays.asList(entityUpdate.getEntities()));
                // 添加迁移数据操作
                consumers.add((Consumer<DBSession>) entityUpdate::migrateEntityDate);
            });

            // 引入旧db需要的实体类
            entities.forEach(dbContext::addEntityClass);
            try {
                // The context is reloaded after the old classes are added, so the session opened
                // next can work with them.
                dbContext.reload();
                session = dbContext.openSession();
                final DBSession dbSession = session;
                // 旧db依次迁移开发db及开发日志
                consumers.forEach(dbSessionConsumer -> dbSessionConsumer.accept(dbSession));
            } finally {
                // Removes the temporary classes and reloads again, whether or not every
                // migration succeeded.
                entities.forEach(dbContext::removeEntityClass);
                dbContext.reload();
            }
        } catch (Throwable throwable) {
            // Any failure, Errors included, is rethrown wrapped with DB_CONFIG_UPDATE_ERROR after
            // the cleanup in the inner finally.
            throw FineDPException.asException(CommonErrorCode.DB_CONFIG_UPDATE_ERROR, "Migrate data error!", throwable);
        } finally {
            // The session is closed last, after the temporary classes have been removed and the
            // context reloaded.
            if (session != null && session.isOpen()) {
                session.closeSession();
            }

        }


    }

}
