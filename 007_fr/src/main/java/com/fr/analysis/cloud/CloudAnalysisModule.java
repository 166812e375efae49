/*
 * Product modules that can be registered for cloud operations analysis.
 */
package com.fr.analysis.cloud;

/**
 * 参与云端运维分析的产品模块
 */
public enum CloudAnalysisModule {

    FR,

    BI
}
