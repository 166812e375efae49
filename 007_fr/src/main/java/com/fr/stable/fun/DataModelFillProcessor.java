package com.fr.stable.fun;

import com.fr.general.data.DataModel;
import com.fr.stable.bridge.ObjectHolder;
import com.fr.stable.fun.mark.Immutable;

/**
 * 合并相同的 sql 查询: 标识相同的查询共用一份数据
 */
public interface DataModelFillProcessor extends Immutable {

    String MARK_STRING = "DataModelFillProcessor";

    int CURRENT_LEVEL = 1;

    /**
     * @param holder   本次查询创建的数据
     * @param identity 查询的标识(数据连接特征与 sql)
     * @return 该标识已有的数据, 没有时为 holder 中的数据
     */
    ObjectHolder<DataModel> getOrCreate(ObjectHolder<DataModel> holder, String identity);
}
