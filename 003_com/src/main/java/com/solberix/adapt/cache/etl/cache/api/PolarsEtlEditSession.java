package com.solberix.adapt.cache.etl.cache.api;

import com.solberix.adapt.cache.etl.cache.impl.event.TaskEventResult;
import com.solberix.adapt.parser.impl.BlockNodeMeta;
import com.solberix.api.model.DataModel;
import com.solberix.api.operator.ETLItem;

import java.util.List;

/**
 * Narrows getCacheNode to PolarsNode and adds model lookup, cleanup and creation of cancelable
 * cache tasks. Its limit argument takes the place of the parent's index.
 */
public interface PolarsEtlEditSession extends EtlCacheSession {
    /**
     * 添加operator
     *
     * @param etlItem
     */
    @Override
    void appendOperator(ETLItem etlItem);


    /**
     * 销毁
     *
     * @param removeBlockMetas
     */
    void clean(List<BlockNodeMeta> removeBlockMetas);

    /**
     * 根据位置获取模型
     *
     * @param limit
     * @return
     */
    DataModel get(int limit);

    /**
     * 根据位置获取node
     *
     * @param limit
     * @return
     */
    @Override
    PolarsNode getCacheNode(int limit);

    /**
     * 创建cancel异步任务
     *
     * @param id
     * @return
     */
    TaskEventResult createCacheTask(long id);


}
