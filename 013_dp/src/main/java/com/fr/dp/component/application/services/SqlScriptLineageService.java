/*
 * Records lineage for a SQL script component: a node for the component plus links from the source
 * tables found for its database. Unlike the data-sync and parameter-assignment services, it checks
 * its inputs before creating the component node. Its helpers come from
 * AbstractComponentLineageService through the two overridden getters.
 */
package com.fr.dp.component.application.services;

import com.fr.dp.component.domain.entities.SqlComponent;
import com.fr.dp.component.domain.valueobject.SqlScriptResourceVO;
import com.fr.dp.devwork.entity.DataBaseConfig;
import com.fr.dp.devwork.lineage.ComponentLineageService;
import com.fr.dp.lineage.application.services.LineageService;
import com.fr.dp.lineage.application.services.LineageSqlParseService;
import com.fr.dp.lineage.domain.entities.LineageNodeEntity;
import com.fr.dp.lineage.domain.valueobject.TableResourceVO;
import com.fr.dp.lineage.util.serializer.LineageResourceDeserializer;
import com.fr.dp.util.StringUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;

import java.util.List;

import javax.annotation.PostConstruct;

@Service
public class SqlScriptLineageService extends AbstractComponentLineageService implements ComponentLineageService<SqlComponent> {

    @Autowired
    private LineageService lineageService;
    @Autowired
    private LineageSqlParseService sqlParseService;

    @Override
    public void addLineage(String workName, String workId, SqlComponent sqlComponent) {
        String dsType = sqlComponent.getDatasourceType();
        String dbName = sqlComponent.getDbName();
        DataBaseConfig dataBaseConfig = sqlComponent.getDataBaseConfig();
        // An empty database name or datasource type records nothing at all, not even the component
        // node.
        if (StringUtils.isEmpty(dbName) || StringUtils.isEmpty(dsType)) {
            return;
        }

        SqlScriptResourceVO sqlScriptResourceVO = new SqlScriptResourceVO(sqlComponent.getId(), workId, sqlComponent.getName(), workName);
        LineageNodeEntity dataSyncEntity = addComponentNode(sqlScriptResourceVO, sqlComponent.getId(), workId);

        // dbName goes in the slot where the other services pass the connection name. A null result
        // leaves the component node without source links; an empty list still proceeds.
        List<TableResourceVO> tableResource = getTableResource(dsType, dbName, dataBaseConfig);
        if (tableResource == null) {
            return;
        }

        addSourceTableLineage(tableResource, dataSyncEntity);
    }

    @PostConstruct
    public void init() {
        LineageResourceDeserializer.registerType(SqlScriptResourceVO.LINEAGE_RESOURCE_TYPE, SqlScriptResourceVO.class);
    }

    @Override
    protected LineageService getLineageService() {
        return lineageService;
    }

    @Override
    protected LineageSqlParseService getLineageSqlParseService() {
        return sqlParseService;
    }

}
