/*
 * A singleton StableKey typed to FineAdviceAssistant; the private constructor makes KEY its only
 * instance.
 */
package com.fr.record.analyzer.advice;

import com.fr.module.StableKey;

/**
 * 智能运维 分析诊断 兴趣点
 *
 */
public class AnalyzerAdviceKey implements StableKey<FineAdviceAssistant> {

    public static final AnalyzerAdviceKey KEY = new AnalyzerAdviceKey();

    private AnalyzerAdviceKey() {
    }
}
