/*
 * Registers, as a component, the data flow node type keyed FILE_READ for the file data source
 * license value, backed by FileReadNode.
 */
package com.fr.dp.node.domain.entities;

import com.fr.dp.license.VT4DP;
import com.fr.dp.node.domain.valueobject.AbstractDataFlowNodeType;
import com.fr.third.springframework.stereotype.Component;

/**
 * @Description: 文件输入（读）节点类型
 *
 */
@Component
public class FileReadNodeType extends AbstractDataFlowNodeType {

    public FileReadNodeType() {
        super("FILE_READ", VT4DP.DATASOURCE_FILE, FileReadNode.class);
    }
}
