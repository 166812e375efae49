package com.fr.record.analyzer.advice;

/**
 * 分析诊断关注点的提供者, 以 {@link AnalyzerAdviceKey#KEY} 登记
 */
public interface FineAdviceAssistant {
}
