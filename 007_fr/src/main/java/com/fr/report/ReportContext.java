/*
 * Holds nothing; the private constructor prevents instances.
 */
package com.fr.report;

/**
 * 报表模块的上下文
 */
public final class ReportContext {

    private ReportContext() {
    }
}
