/*
 * Spring component that maps the type key "SAP_ERP_READ" and
 * VT4DP.DATASOURCE_APPLICATION_CONNECTOR_FIXEDTIME to SapErpReadNode via the
 * AbstractDataFlowNodeType constructor.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractDataFlowNodeType;
import com.fr.third.springframework.stereotype.Component;

@Component
public class SapErpReadNodeType extends AbstractDataFlowNodeType {

    public SapErpReadNodeType() {
        super("SAP_ERP_READ", VT4DP.DATASOURCE_APPLICATION_CONNECTOR_FIXEDTIME, SapErpReadNode.class);
    }
}
