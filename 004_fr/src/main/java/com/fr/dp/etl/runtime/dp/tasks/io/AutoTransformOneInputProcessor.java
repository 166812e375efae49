/*
 * Reads one message per call from an InputGate and turns change events into plain column records
 * for the Output. Data messages carry a StreamDataEventRecord. Its before or after column values
 * are copied, in the order given by getDpMetaColumns, into a DefaultRecord. Mark messages are
 * forwarded through processEvent. A message of any other type is dropped, and so is an event type
 * other than INSERT, DELETE or UPDATE; the call still reports MORE_AVAILABLE for them.
 */
package com.fr.dp.etl.runtime.dp.tasks.io;

import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.DefaultRecord;
import com.fr.dp.etl.common.collectors.Output;
import com.fr.dp.etl.common.exchanger.StreamRecord;
import com.fr.dp.etl.common.exchanger.message.StreamMarkMessage;
import com.fr.dp.etl.common.exchanger.message.StreamMessage;
import com.fr.dp.etl.common.exchanger.message.StreamMessageType;
import com.fr.dp.etl.datasource.dp.source.StreamDataEventRecord;
import com.fr.dp.integration.core.record.EventRecordType;

import java.util.Optional;

/***
 * 将事件记录按列转换为普通记录后输出，UPDATE 拆分为 DELETE 和 INSERT 两条
 */

public class AutoTransformOneInputProcessor<Record> implements StreamInputProcessor{
    private final InputGate<StreamMessage> input;
    private final Output<Record> output;

    public AutoTransformOneInputProcessor(InputGate<StreamMessage> input, Output<Record> output){
        this.input = input;
        this.output = output;
    }

    @Override
    public DataInputStatus processInput() throws Exception {
        Optional<StreamMessage> recordOptional =input.getNext();
        if(recordOptional.isPresent()){
            StreamMessage message = recordOptional.get();
            if(message.getMessageType()== StreamMessageType.DATA){
                StreamRecord<Record> streamRecord = (StreamRecord<Record>)message;
                // Every DATA message must wrap a StreamDataEventRecord, or this cast throws.
                StreamDataEventRecord record = (StreamDataEventRecord)streamRecord.getValue();
                // The source offset and event type are copied onto the outer record before its
                // value is replaced, so they stay with it after the raw event is gone.
                streamRecord.setOffset(record.getSourceOffset());
                streamRecord.setEventRecordType(record.getType());
                if(record.getType()== EventRecordType.INSERT){
                    DefaultRecord defaultRecord = new DefaultRecord();
                    // Columns are looked up by name in the order of getDpMetaColumns, so the
                    // output column order follows that list and not the map. For example, with
                    // meta columns [id, name] and after-values {name:"b", id:1}, the record
                    // becomes [1, "b"].
                    record.getDpMetaColumns().forEach(col -> {
                        defaultRecord.addColumn(record.getAfterColumns().get(col.getName()));
                    });
                    streamRecord.replace((Record)defaultRecord);
                    output.collect(streamRecord);
                }else if (record.getType()== EventRecordType.DELETE){
                    DefaultRecord defaultRecord = new DefaultRecord();
                    // A delete carries only the before-image, since there is no row after the
                    // change.
                    record.getDpMetaColumns().forEach(col -> {
                        defaultRecord.addColumn(record.getBeforeColumns().get(col.getName()));
                    });
                    streamRecord.replace((Record)defaultRecord);
                    output.collect(streamRecord);
                }else if(record.getType()== EventRecordType.UPDATE){
                    DefaultRecord before = new DefaultRecord();
                    record.getDpMetaColumns().forEach(col -> {
                        before.addColumn(record.getBeforeColumns().get(col.getName()));
                    });
                    StreamRecord<Record> deleteRecord;
                    if(streamRecord.hasTimestamp()){
                        // The original stream record is kept for the INSERT half, so the
                        // before-image needs a record of its own. It keeps the timestamp when one
                        // exists, but it does not get the offset set above.
                        deleteRecord = new StreamRecord<Record>((Record)before, streamRecord.getTimestamp());
                    }else {
                        deleteRecord = new StreamRecord<Record>((Record)before);
                    }
                    deleteRecord.setEventRecordType(EventRecordType.DELETE);
                    // The DELETE is emitted before the INSERT. For example, before {id:1,
                    // name:"a"} and after {id:1, name:"b"} give DELETE [1, "a"] and then INSERT
                    // [1, "b"].
                    output.collect(deleteRecord);
                    // The original record is reused, so the INSERT keeps the offset and timestamp.
                    // Its event type is then changed from UPDATE to INSERT.
                    StreamRecord<Record> insert = streamRecord;
                    DefaultRecord after = new DefaultRecord();
                    record.getDpMetaColumns().forEach(col -> {
                        after.addColumn(record.getAfterColumns().get(col.getName()));
                    });
                    insert.setEventRecordType(EventRecordType.INSERT);
                    insert.replace((Record)after);
                    output.collect(insert);
                }
            }else if(message.getMessageType() == StreamMessageType.MARK){
                StreamMarkMessage markMessage = (StreamMarkMessage)message;
                output.processEvent(markMessage);
            }
            return DataInputStatus.MORE_AVAILABLE;
        }
        // An empty result from the gate ends processing. This processor never returns
        // NOTHING_AVAILABLE or END_OF_DATA.
        return DataInputStatus.END_OF_INPUT;
    }
}
