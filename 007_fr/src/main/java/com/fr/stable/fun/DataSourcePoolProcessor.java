package com.fr.stable.fun;

import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import com.fr.stable.fun.mark.Immutable;
import com.fr.stable.script.CalculatorKey;
import com.fr.trace.Trace;
import com.fr.trace.TraceMethod;

@Trace
public interface DataSourcePoolProcessor extends Immutable {

    /**
     * One shared calculator key named after this interface's class, created once and used by every
     * implementation.
     */
    CalculatorKey KEY = CalculatorKey.createKey(DataSourcePoolProcessor.class.getName());

    /**
     * Mark string for this extension point; it equals the simple interface name.
     */
    String MARK_STRING = "DataSourcePoolProcessor";

    /**
     * 并行加载
     *
     * @param calculator 计算器
     * @param isTPL      是否模板
     */
    @TraceMethod
    void parallelLoad(Calculator calculator, boolean isTPL);

    /**
     * 并行加载
     *
     * @param calculator 计算器
     * @param isTPL      是否模板
     * @param sessionID  sessionID
     */
    @TraceMethod
    void parallelLoad(Calculator calculator, boolean isTPL, String sessionID);


    /**
     * 获取已加载的datamodel
     *
     * @param calculator 计算器
     * @param sessionID  sessionID
     * @return DataModel
     */
    @TraceMethod
    DataModel getLoadedDataModel(Calculator calculator, String sessionID);

    /**
     * 清理资源
     */
    void clear();
}
