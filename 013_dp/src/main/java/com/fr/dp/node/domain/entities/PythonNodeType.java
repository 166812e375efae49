/*
 * Spring component that maps the type key "PYTHON" and VT4DP.SENIOR_DATA_TRANSFORM to PythonNode
 * via the AbstractDataFlowNodeType constructor.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractDataFlowNodeType;
import com.fr.third.springframework.stereotype.Component;

@Component
public class PythonNodeType extends AbstractDataFlowNodeType {

    public PythonNodeType() {
        super("PYTHON", VT4DP.SENIOR_DATA_TRANSFORM, PythonNode.class);
    }
}
