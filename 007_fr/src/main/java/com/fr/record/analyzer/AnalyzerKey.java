/*
 * Key under which analyzer configurations are registered; the private constructor keeps KEY the
 * only instance.
 */
package com.fr.record.analyzer;

import com.fr.module.StableKey;

/**
 * 分析埋点配置的登记键
 */
public class AnalyzerKey implements StableKey<AnalyzerConfiguration> {

    public static final AnalyzerKey KEY = new AnalyzerKey();

    private AnalyzerKey() {
    }
}
