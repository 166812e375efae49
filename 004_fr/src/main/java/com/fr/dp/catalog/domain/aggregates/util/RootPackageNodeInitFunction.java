package com.fr.dp.catalog.domain.aggregates.util;

import com.fr.dp.catalog.domain.aggregates.IRootPackageNode;

/**
 * 初始化根节点的方法
 *
 */
@FunctionalInterface
public interface RootPackageNodeInitFunction {
    //init root PackageNode
    IRootPackageNode init();
}
