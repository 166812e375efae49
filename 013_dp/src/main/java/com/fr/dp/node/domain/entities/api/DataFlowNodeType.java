/*
 * Describes one kind of data flow node through a globally unique id and the node class built for
 * it; real-time kinds must override the check, which returns false by default.
 */
package com.fr.dp.node.domain.entities.api;

import com.fr.dp.license.LicenseCheckProvider;
import com.fr.dp.node.domain.entities.AbstractDataFlowNode;

public interface DataFlowNodeType
        extends LicenseCheckProvider {

    /**
     * 类型ID,全局唯一
     *
     * @return 类型ID
     */
    String id();

    /**
     * 对应类型节点领域Java类类型
     *
     * @return 数据节点类型
     */
    Class<? extends AbstractDataFlowNode> clazz();

    /**
     * 是否是实时类型节点,这里默认为非,具体类型节点需要自己去重写
     * @return true|false
     */
    default boolean isRealTimeTypeNode(){
        return false;
    }

}
