/*
 * Builds data lineage for greenplum API records at DPVersion.V39 without changing the record map.
 * This happens only when the input names a connection and uses a SQL database config. The SQL is
 * parsed into source table nodes, and the API's catalog name is looked up by its taskId. Lineage
 * from those tables to an API node is then added. The action reports DATA_LINEAGE as its module
 * and SERVICE_API as the module type whose records it reads.
 */
package com.fr.dp.upgrade.handler.api.action;

import com.fr.dp.lineage.application.services.LineageSqlParseService;
import com.fr.dp.lineage.domain.entities.LineageNodeEntity;
import com.fr.dp.log.DPLogger;
import com.fr.dp.service.catalog.application.service.DataServiceCatalogNodeService;
import com.fr.dp.service.lineage.application.service.DataServiceLineageService;
import com.fr.dp.service.lineage.domain.valueobject.ApiResourceVO;
import com.fr.dp.upgrade.adaptor.AdaptorModule;
import com.fr.dp.upgrade.adaptor.action.LineageAdaptorAction;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

import java.util.List;
import java.util.Map;

@Component
public class DataServiceAdaptorActionV39 implements LineageAdaptorAction<Map<String, Object>> {
    /**
     * These injected services are used only on the SQL path of doAction: one parses SQL into table
     * nodes, one resolves the API name and one stores the lineage.
     */
    @Autowired
    private LineageSqlParseService sqlParseService;
    @Autowired
    private DataServiceCatalogNodeService catalogNodeService;
    @Autowired
    private DataServiceLineageService lineageService;

    @Override
    public void doAction(DPVersion sourceVersion, Map<String, Object> entity) {
        Map<String, Object> taskDetail = JsonUtil.toMap((String) entity.get("taskDetail"));
        String dsType = (String) taskDetail.get("dsType");
        // Only greenplum records are processed; any other dsType returns without side effects.
        if (!StringUtils.equals(dsType, "greenplum")) {
            return;
        }

        Map<String, Object> inputProperty = (Map<String, Object>) taskDetail.get("inputProperty");
        String fromConnectionName = (String) inputProperty.get("fromConnectionName");
        // A missing or empty connection name skips lineage for this record.
        if (StringUtils.isEmpty(fromConnectionName)) {
            return;
        }

        Map<String, Object> dataBaseConfig = (Map<String, Object>) inputProperty.get("dataBaseConfig");
        String type = (String) dataBaseConfig.get("type");
        // Only a dataBaseConfig of type SQL produces lineage; any other type falls through and
        // does nothing.
        if (StringUtils.equals(type, "SQL")) {
            String sql = (String) dataBaseConfig.get("sql");
            String apiId =  (String) entity.get("taskId");
            // An empty SQL is logged with the API id and skipped instead of being parsed.
            if(StringUtils.isEmpty(sql)){
                DPLogger.getLogger().error(String.format("Sql should not be empty! ApiId: %s", apiId));
                return;
            }

            // Table nodes come from the SQL text, the greenplum dsType and the connection name.
            // The target node is keyed by taskId and carries the catalog name found for it.
            List<LineageNodeEntity> tableNodesFromSql = sqlParseService.getTableNodesFromSql(sql, dsType, fromConnectionName);
            String nameById = catalogNodeService.getNameById(apiId);

            ApiResourceVO apiResourceVO = new ApiResourceVO(apiId, nameById);
            lineageService.addLineage(tableNodesFromSql, new LineageNodeEntity(apiId, apiResourceVO));
        }
    }

    @Override
    public DPVersion getVersion() {
        return DPVersion.V39;
    }

    @Override
    public AdaptorModule module() {
        return AdaptorModule.DATA_LINEAGE;
    }

    @Override
    public AdaptorModule moduleType() {
        return AdaptorModule.SERVICE_API;
    }
}
