/*
 * Records data-development lineage for a work during the V39 upgrade, but only when the work reads
 * from or runs SQL against a greenplum connection. doAction first checks the DB_READ nodes, then
 * falls back to the SQL_DEVELOP components. In both cases the check needs a non-empty connection
 * name, datasource type "greenplum", config type "SQL" with non-empty sql, and a connection that
 * DPConnectionPool can resolve. When a work qualifies, its raw component maps are converted to
 * ComponentDto and passed to DataDevLineageService with the work id and its catalog name.
 */
package com.fr.dp.upgrade.adaptor.adaptorV39;

import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.devwork.lineage.application.services.DataDevLineageService;
import com.fr.dp.devwork.work.component.dto.ComponentDto;
import com.fr.dp.devwork.work.infrastructure.utils.WorkNodeGroup;
import com.fr.dp.lineage.application.services.LineageService;
import com.fr.dp.upgrade.adaptor.AdaptorModule;
import com.fr.dp.upgrade.adaptor.action.LineageAdaptorAction;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.ListUtil;
import com.fr.dp.util.StringUtils;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Component;

import java.util.List;
import java.util.Map;

@Component
public class GpLineageAction implements LineageAdaptorAction<WorkNodeGroup> {

    @Autowired
    private LineageService lineageService;

    @Autowired
    @Qualifier("dataDevCatalogNodeService")
    private CatalogNodeService catalogNodeService;

    @Autowired
    private DataDevLineageService dataDevLineageService;

    @Override
    public void doAction(DPVersion sourceVersion, WorkNodeGroup workNodeGroup) {
        // The work id is both the lineage key and the id used to look up the catalog name passed
        // to addLineage.
        String workId = (String) workNodeGroup.getWorkMap().get("id");
        List<Map<String, Object>> components = workNodeGroup.getComponents();
        Map<String, List<Map<String, Object>>> nodeGroup = workNodeGroup.getNodeGroup();
        List<Map<String, Object>> dbReadNodes = nodeGroup.get("DB_READ");
        // Returning here also skips the SQL_DEVELOP check, so a work with no DB_READ nodes never
        // gets lineage from its SQL components.
        if (ListUtil.isEmpty((dbReadNodes))) {
            // 没有数据读取节点，直接结束
            return;
        }
        // The first read node that passes the check writes lineage for the whole component list
        // and ends the call, so lineage is added at most once per work.
        for (Map<String, Object> dbRead : dbReadNodes) {
            // 判断数据读取节点走的是否是gp连接
            if (dbReaderUseGpConnection(dbRead)) {
                // The maps are serialized to JSON and parsed back to turn the untyped component
                // maps into ComponentDto objects.
                List<ComponentDto> componentDtos = JsonUtil.parseToList(JsonUtil.toJsonString(components), ComponentDto.class);
                dataDevLineageService.addLineage(workId,catalogNodeService.getNameById(workId),componentDtos);
                return;
            }
        }
        // 数据读取节点走的不是gp数据源，判断是否是使用的sql开发节点
        Map<String, List<Map<String, Object>>> componentGroup = workNodeGroup.getComponentGroup();
        List<Map<String, Object>> sqlDevelopComponents = componentGroup.get("SQL_DEVELOP");
        if (ListUtil.isEmpty(sqlDevelopComponents)) {
            return;
        }
        // Components that lack a dbName or are not greenplum are skipped. The first greenplum
        // component that has a dbName ends the method, whichever branch it takes.
        for (Map<String, Object> sqlDevelop : sqlDevelopComponents) {
            String dsType = (String) sqlDevelop.get("datasourceType");
            String dbName = (String) sqlDevelop.get("dbName");
            Map<String, Object> dataBaseConfig = (Map<String, Object>) sqlDevelop.get("dataBaseConfig");
            String databaseType = (String) dataBaseConfig.get("type");
            String sql = (String) dataBaseConfig.get("sql");
            // The same rule as dbReaderUseGpConnection, but it reads the datasourceType and dbName
            // keys in place of the fromDatasourceType and fromConnectionName keys.
            if (StringUtils.isNotEmpty(dbName) && StringUtils.equals(dsType, "greenplum")) {
                // gp数据源，且是sql模式
                if (StringUtils.equals(databaseType, "SQL") && !StringUtils.isEmpty(sql)) {
                    // gp连接信息
                    DPRdbmsConnection rdbmsConnection = DPConnectionPool.getRdbmsConnection(dbName);
                    // 有sql、GP数据源
                    if (rdbmsConnection != null) {
                        List<ComponentDto> componentDtos = JsonUtil.parseToList(JsonUtil.toJsonString(components), ComponentDto.class);
                        dataDevLineageService.addLineage(workId,catalogNodeService.getNameById(workId),componentDtos);
                    }
                    // The method returns whether or not the pool found a connection, so any later
                    // SQL_DEVELOP components are not checked.
                    return;
                }
                // A greenplum component that is not in SQL mode, or has empty sql, also ends the
                // scan without adding lineage.
                return;
            }
        }
    }

    /**
     * Returns true only when every greenplum SQL condition holds and the pool returns a connection
     * for fromConnectionName. For example, fromDatasourceType "greenplum", fromConnectionName
     * "gp1" and dataBaseConfig {type "SQL", sql "select 1"} gives true if "gp1" resolves. With any
     * other type value the result is false.
     */
    private boolean dbReaderUseGpConnection(Map<String, Object> nodeContent) {
        String dsType = (String) nodeContent.get("fromDatasourceType");
        String fromConnectionName = (String) nodeContent.get("fromConnectionName");
        Map<String, Object> dataBaseConfig = (Map<String, Object>) nodeContent.get("dataBaseConfig");
        String databaseType = (String) dataBaseConfig.get("type");
        String sql = (String) dataBaseConfig.get("sql");
        if (StringUtils.isNotEmpty(fromConnectionName) && StringUtils.equals(dsType, "greenplum")) {
            // gp数据源，而且是sql模式
            if (StringUtils.equals(databaseType, "SQL") && !StringUtils.isEmpty(sql)) {
                // gp连接信息
                DPRdbmsConnection rdbmsConnection = DPConnectionPool.getRdbmsConnection(fromConnectionName);
                return rdbmsConnection != null;
            }
        }
        return false;
    }

    /**
     * Ties this action to the V39 upgrade step.
     */
    @Override
    public DPVersion getVersion() {
        return DPVersion.V39;
    }

    /**
     * module and moduleType are separate values: the action produces DATA_LINEAGE data from
     * DATA_DEV works.
     */
    @Override
    public AdaptorModule module() {
        return AdaptorModule.DATA_LINEAGE;
    }

    @Override
    public AdaptorModule moduleType() {
        return AdaptorModule.DATA_DEV;
    }
}
