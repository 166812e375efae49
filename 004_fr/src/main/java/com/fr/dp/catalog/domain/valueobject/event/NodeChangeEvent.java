/*
 * Contract for every catalog change event: serializable, with before and after state values and an
 * apply step that replays it on a root package node.
 */
package com.fr.dp.catalog.domain.valueobject.event;

import com.fr.dp.catalog.domain.aggregates.IRootPackageNode;

import java.io.Serializable;

public interface NodeChangeEvent extends Serializable {
    /**
     * 修改之前的状态
     */
    Long getPreState();

    /**
     * 修改之后的状态
     */
    Long getCurrentState();

    /**
     * 将本事件应用到根包节点
     */

    void apply(IRootPackageNode rootPackageNode);


}
