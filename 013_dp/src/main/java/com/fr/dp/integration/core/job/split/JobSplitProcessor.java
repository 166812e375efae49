/*
 * Contract for splitting a job configuration; split returns the advised split count.
 */
package com.fr.dp.integration.core.job.split;

/**
 * 切分
 */
public interface JobSplitProcessor {

    int split();
}
