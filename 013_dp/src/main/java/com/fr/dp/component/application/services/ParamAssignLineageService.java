/*
 * Records lineage for a parameter-assignment component: a node for the component and, when its
 * reader is a database read, links from the source tables that read touches. Only the reader is
 * examined, so this component gets no target-table lineage. Node creation and table resolution use
 * helpers from AbstractComponentLineageService, fed by the two injected services returned from the
 * getters. init registers the resource type with the lineage deserializer.
 */
package com.fr.dp.component.application.services;

import com.fr.dp.component.domain.entities.ParamAssignmentComponent;
import com.fr.dp.component.domain.valueobject.ParamAssignResourceVO;
import com.fr.dp.devwork.entity.DataBaseConfig;
import com.fr.dp.devwork.lineage.ComponentLineageService;
import com.fr.dp.lineage.application.services.LineageService;
import com.fr.dp.lineage.application.services.LineageSqlParseService;
import com.fr.dp.lineage.domain.entities.LineageNodeEntity;
import com.fr.dp.lineage.domain.valueobject.TableResourceVO;
import com.fr.dp.lineage.util.serializer.LineageResourceDeserializer;
import com.fr.dp.node.domain.entities.DBReadNode;
import com.fr.dp.node.domain.entities.api.DataFlowNode;
import com.fr.dp.node.domain.entities.api.ICoordinateDataFlowNode;
import com.fr.dp.util.StringUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;

import java.util.List;

import javax.annotation.PostConstruct;

@Service
public class ParamAssignLineageService extends AbstractComponentLineageService implements ComponentLineageService<ParamAssignmentComponent> {

    @Autowired
    private LineageService lineageService;
    @Autowired
    private LineageSqlParseService sqlParseService;

    @Override
    public void addLineage(String workName, String workId, ParamAssignmentComponent component) {
        ICoordinateDataFlowNode reader = component.getReader();
        DataFlowNode nodeContent = reader.getNodeContent();
        // A reader that is not a DBReadNode records nothing, not even the component node.
        if (nodeContent instanceof DBReadNode) {
            DBReadNode readNode = (DBReadNode) nodeContent;
            ParamAssignResourceVO paramAssignResourceVO = new ParamAssignResourceVO(component.getId(), workId, component.getName(), workName);
            // The component node is added before the connection and type checks below, so an
            // incomplete reader still leaves a component node with no source links.
            LineageNodeEntity dataSyncEntity = addComponentNode(paramAssignResourceVO, component.getId(), workId);
            String fromConnectionName = readNode.getFromConnectionName();
            DataBaseConfig dataBaseConfig = readNode.getDataBaseConfig();
            String fromDatasourceType = readNode.getFromDatasourceType();
            if (StringUtils.isEmpty(fromConnectionName) || StringUtils.isEmpty(fromDatasourceType)) {
                return;
            }
            List<TableResourceVO> tableResource = getTableResource(fromDatasourceType, fromConnectionName, dataBaseConfig);
            // A null table list ends the method here; an empty list still reaches
            // addSourceTableLineage.
            if (tableResource == null) {
                return;
            }
            addSourceTableLineage(tableResource, dataSyncEntity);
        }
    }

    @PostConstruct
    public void init() {
        LineageResourceDeserializer.registerType(ParamAssignResourceVO.LINEAGE_RESOURCE_TYPE, ParamAssignResourceVO.class);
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
