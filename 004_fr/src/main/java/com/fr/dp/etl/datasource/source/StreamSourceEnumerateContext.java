/*
 * Lets an enumerator deliver a SourceEvent to the reader of a given subtask id.
 */
package com.fr.dp.etl.datasource.source;

public interface StreamSourceEnumerateContext<Split extends StreamSourceSplit> {


    void sendEventToSourceReader(int subTaskId, SourceEvent event);
}
