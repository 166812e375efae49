/*
 * Handles a subtask's split request, given the context it can use to send events back.
 */
package com.fr.dp.etl.datasource.source;

public interface StreamSourceSplitEnumerator<Split extends StreamSourceSplit> {


    void handleSplitRequest(int subTaskId,
                            StreamSourceEnumerateContext<Split> context);


}
