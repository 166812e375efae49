/*
 * Wraps the assistant that rewrites classes for one analysis configuration; instances are built
 * only through create.
 */
package com.fr.record.analyzer;

/**
 * 一项分析埋点配置
 */
public class AnalyzerConfiguration {

    private final Assistant assistant;

    private AnalyzerConfiguration(Assistant assistant) {
        this.assistant = assistant;
    }

    public static AnalyzerConfiguration create(Assistant assistant) {
        return new AnalyzerConfiguration(assistant);
    }

    public Assistant getAssistant() {
        return assistant;
    }
}
