/*
 * Contract for one chain stage: it reports the (stream item, whole-data) classes of its output and
 * input providers so chains can check neighbours, then turns input into output.
 */
package com.lorbenex.polars.cengine;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.tools.Pair;

/**
 * 泛型数据获取处理器
 */
public interface CustomProcessor<OutPut extends CustomDataProvider, Input extends CustomDataProvider> {

    Pair<Class, Class> getOutPutTypes();

    Pair<Class, Class> getInputTypes();
    /**
     * 根据输入，拿到输出，输出是个同时提供数据框和数据流两种流式的接口
     *
     * @param context metric信息输入的管家
     */
    OutPut getOutPut(Context context, Input input) throws Exception;

}
