package com.lorbenex.polars.spi.sun;

/**
 * 导入接口，用于实现导入流程的接口
 *
 */
public interface SunImport {
    /**
     * 定义导入执行流程
     * @param importContext 导入数据部分
     * @param parameters 导入参数部分
     */
    void executeImport(ImportContext importContext, ParameterManager parameters);
}
