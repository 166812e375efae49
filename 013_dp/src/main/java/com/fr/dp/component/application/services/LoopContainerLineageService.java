/*
 * Records lineage for every component inside a loop container by handing each one to the lineage
 * service for its type; the loop itself gets no lineage node here.
 */
package com.fr.dp.component.application.services;

import com.fr.dp.component.domain.entities.LoopComponent;
import com.fr.dp.devwork.lineage.ComponentLineageService;
import com.fr.dp.devwork.work.component.api.ICoordinateComponent;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Service;

import java.util.List;

@Service
public class LoopContainerLineageService implements ComponentLineageService<LoopComponent> {

    /**
     * The four services are raw-typed and chosen by bean name, so each node's component is passed
     * without a cast. The type id must match the component's class, or the typed service's cast
     * fails at runtime with a ClassCastException.
     */
    @Autowired
    @Qualifier("dataSyncLineageService")
    private ComponentLineageService dataSyncLineageService;
    @Autowired
    @Qualifier("dataFlowLineageService")
    private ComponentLineageService dataFlowLineageService;
    @Autowired
    @Qualifier("sqlScriptLineageService")
    private ComponentLineageService sqlScriptLineageService;
    @Autowired
    @Qualifier("paramAssignLineageService")
    private ComponentLineageService paramAssignLineageService;

    @Override
    public void addLineage(String workName, String workId, LoopComponent loopComponent) {
        List<ICoordinateComponent> nodes = loopComponent.getContainer().getNodes();
        for (ICoordinateComponent node : nodes) {
            switch (node.getType().id()) {
                case "DATA_SYNC":
                    dataSyncLineageService.addLineage(workName, workId, node.getComponent());
                    break;
                case "DATA_FLOW":
                    dataFlowLineageService.addLineage(workName, workId, node.getComponent());
                    break;
                case "SQL_DEVELOP":
                    sqlScriptLineageService.addLineage(workName, workId, node.getComponent());
                    break;
                case "PARAM_ASSIGN":
                    paramAssignLineageService.addLineage(workName, workId, node.getComponent());
                    break;
                // Any other type id, including unknown ones, is skipped silently. An empty
                // container records nothing.
                default:
                    break;
            }
        }
    }

}
