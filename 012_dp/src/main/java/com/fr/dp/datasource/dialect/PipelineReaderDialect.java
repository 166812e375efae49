package com.fr.dp.datasource.dialect;

/**
 * Marks a dialect that gives the statements checking a source's settings before the real-time
 * pipeline reads from it; each database's sub-interface lists them.
 */
public interface PipelineReaderDialect {
}
