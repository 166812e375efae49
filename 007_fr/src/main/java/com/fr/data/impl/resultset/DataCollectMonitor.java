package com.fr.data.impl.resultset;

import com.fr.stable.NameReference;

import java.util.List;

/**
 * 收取column数据的一些监听器，目前，这只是一个简单的计数器模型
 */

public interface DataCollectMonitor extends NameReference {

    /**
     * 开始收集数据
     */
    void beforeCollectData();

    /**
     * 收取数据过程中随时检查系统限制
     * @param object
     */
    void monitorCollectData(Object object);

    /**
     * 数据收集完毕, 最后做一次精确检查
     */
    void afterCollectData(List<Object> resultObjectList);

    /**
     * 复用，再重置
     */
    void reset();
}
