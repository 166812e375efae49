package com.lorbenex.polars.spi.sun;

/**
 * 导出接口，用于实现导出流程的接口
 */
public interface SunExport {

    /**
     * 定义导出执行流程
     *
     * @param exportContext 导出数据部分
     * @param parameters    导出参数部分
     */
    void executeExport(ExportContext exportContext, ParameterManager parameters);
}
