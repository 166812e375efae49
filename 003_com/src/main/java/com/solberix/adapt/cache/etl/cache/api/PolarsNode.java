/*
 * A CacheNode that can also give its DataModel at this point and its base tables. appendOperator
 * and previous are narrowed to return PolarsNode, so a chain keeps that type.
 */
package com.solberix.adapt.cache.etl.cache.api;

import com.solberix.api.model.DataModel;
import com.solberix.api.operator.ETLItem;

import java.util.Set;

public interface PolarsNode extends CacheNode {
    @Override
    PolarsNode appendOperator(ETLItem item);

    @Override
    PolarsNode previous();

    /**
     * 获取此刻模型数据
     *
     * @return
     */
    DataModel get();


    /**
     * 获取全部基表数据 需要layout dependTables
     */
    Set<String> getDependBaseTables(Set<String> layoutTables);
}
