/*
 * Stores terminated master tasks as protobuf-encoded items in a binary append file and reads them
 * back as rows of the terminated-tasks system table. A writer from createMasterTaskWriter hands
 * each terminated task to the single shared appender, wrapped in an item that encodes the task
 * only when its covert method is called. getData walks the appender's items and decodes each one
 * with bytes2Data into an Object[] row laid out to match getBlockMeta. close logs and then closes
 * the appender, so writes and reads are expected to happen before it.
 */
package com.lorbenex.polars.execution.job;

import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.core.sys.SystemTableDataSupplier;
import com.lorbenex.polars.execution.task.MasterTaskInfoWriter;
import com.lorbenex.polars.execution.task.MasterTaskWareHouse;
import com.lorbenex.polars.proto.task.TaskInfo;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.spi.constant.sys.table.SystemTableField;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.tools.BinaryItem;
import com.lorbenex.polars.spi.data.tools.BinaryItemFileAppender;
import com.lorbenex.polars.spi.data.utils.Utils;
import com.lorbenex.polars.tools.store.BinaryItemFileAppenderHelper;

import java.io.IOException;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts both as the sink that terminated tasks are written to and as the source the system table
 * reads, so both sides go through one appender.
 */
public class MasterTerminateTaskBinaryRecorder implements SystemTableDataSupplier, MasterTaskWareHouse {
    private static final Logger LOGGER = LoggerFactory.getLogger(MasterTerminateTaskBinaryRecorder.class);
    private static final String NAME = "TerminalTaskRecorder";
    private final Path folder;
    private final String fileName;
    /**
     * Shared by every writer this recorder creates and by getData, so rows written through any
     * writer show up in the same table.
     */
    private final BinaryItemFileAppender binaryItemFileAppender;


    public MasterTerminateTaskBinaryRecorder(Path folder, String fileName) {
        this.folder = folder;
        this.fileName = fileName;
        // The appender is built once, in the constructor, from the fixed recorder name, the folder
        // and the file name.
        this.binaryItemFileAppender = BinaryItemFileAppenderHelper.create(NAME, folder, fileName);
    }

    @Override
    public MasterTaskInfoWriter createMasterTaskWriter() {
        // Each call returns a new writer, but all writers append to the same file.
        return new BinaryMasterTaskInfoWriter();
    }

    /**
     * open and commit do nothing, because addTerminatedTask appends at once. rollback always
     * throws UnsupportedOperationException, so an appended task cannot be withdrawn.
     */
    private class BinaryMasterTaskInfoWriter implements MasterTaskInfoWriter {
        @Override
        public void open() {
        }


        @Override
        public void addTerminatedTask(MasterTaskInfo task) {
            binaryItemFileAppender.add(new MasterTaskInfoBinaryItem(task));
        }

        @Override
        public void commit() {
        }

        @Override
        public void rollback() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Missing cancel or failure messages and a missing exception become empty strings, so the
     * proto never gets null text. Each timer duration is stored in whole milliseconds, and the
     * error list is stored as its String.valueOf text, not as structured entries.
     */
    private static byte[] toBytes(MasterTaskInfo masterTaskInfo) {
        Task task = masterTaskInfo.getTask();
        SnapRoleIdentity snapRoleIdentity = masterTaskInfo.getSnapRoleIdentity();
        TaskInfo.MasterTaskInfoProto.Builder builder = TaskInfo.MasterTaskInfoProto.newBuilder();
        builder.setSnapRoleIdentity(TaskInfo.SnapRoleIdentityProto
                .newBuilder()
                .setUuid(snapRoleIdentity.getUuid())
                .setVersion(snapRoleIdentity.getVersion())
                .setRoleName(snapRoleIdentity.getRoleName())
                .build());

        builder.setTaskPersistInfo(TaskInfo.TaskPersistInfoProto.newBuilder()
                .setName(task.getName())
                .setStatus(task.getTaskState().toString())
                .setTaskType(task.getCategory().toString())
                .setCreateTime(task.getCreateTime())
                .setEndTime(task.getEndTime())
                .setQueuedTime(task.getTaskStateTimer().getQueuedTime().toMillis())
                .setWaitResourceTime(task.getTaskStateTimer().getResourceWaitingTime().toMillis())
                .setPlanTime(task.getTaskStateTimer().getPlanningTime().toMillis())
                .setStartTime(task.getTaskStateTimer().getStartingTime().toMillis())
                .setRunTime(task.getTaskStateTimer().getRunningTime().toMillis())
                .setFinishTime(task.getTaskStateTimer().getFinishingTime().toMillis())
                .setExecutionAllTime(task.getTaskStateTimer().getExecutionTime().toMillis())
                .setPeekMemorySize(task.getPeakMem())
                .setCurrentMemorySize(task.getCurrentMem())
                .setMemoryCapacity(task.getMemCapacity())
                .setDesc(task.getDescription())
                .setCancelMessage(task.getCancelMessage().isPresent() ? task.getCancelMessage().get() : "")
                .setFailedMessage(task.getFailedMessage().isPresent() ? task.getFailedMessage().get() : "")
                .setFailedException(task.getFailedException().isPresent() ? Utils.printThrowable(task.getFailedException().get()) : "")
                .setErrorMessages(String.valueOf(task.getErrorMessages()))
                .build());
        return builder.build().toByteArray();
    }

    @Override
    public BlockMeta getBlockMeta() {
        return SystemTableField.TERMINATED_TASKS_TABLE_META_INFO.getBlockMeta();
    }

    @Override
    public Iterator<Object[]> getData() {
        // Items are decoded one at a time as next is called, not all up front.
        Iterator<BinaryItem> toBytes = this.binaryItemFileAppender.getToBytes();
        return new Iterator<Object[]>() {
            @Override
            public boolean hasNext() {
                return toBytes.hasNext();
            }

            @Override
            public Object[] next() {
                try {
                    // A parse failure is rethrown as an unchecked RuntimeException from next,
                    // which ends iteration for the table reader.
                    return bytes2Data(toBytes.next().covert());
                } catch (InvalidProtocolBufferException e) {
                    throw new RuntimeException("Terminal task table get data failed", e);
                }
            }
        };
    }

    /**
     * Positions in this array must follow the column order of TERMINATED_TASKS_TABLE_META_INFO. An
     * end time of 0, meaning the field was never set, yields a null column, not an epoch
     * timestamp. The role identity is rebuilt from its three proto fields and shown through its
     * toString.
     */
    private Object[] bytes2Data(byte[] bytes) throws InvalidProtocolBufferException {
        TaskInfo.MasterTaskInfoProto masterTaskInfoProto = TaskInfo.MasterTaskInfoProto.parseFrom(bytes);
        TaskInfo.TaskPersistInfoProto taskPersistInfo = masterTaskInfoProto.getTaskPersistInfo();
        return new Object[]{
                taskPersistInfo.getName(),
                taskPersistInfo.getStatus(),
                taskPersistInfo.getTaskType(),
                new Timestamp(taskPersistInfo.getCreateTime()),
                taskPersistInfo.getEndTime() != 0L ? new Timestamp(taskPersistInfo.getEndTime()) : null,
                taskPersistInfo.getQueuedTime(),
                taskPersistInfo.getWaitResourceTime(),
                taskPersistInfo.getPlanTime(),
                taskPersistInfo.getStartTime(),
                taskPersistInfo.getRunTime(),
                taskPersistInfo.getFinishTime(),
                taskPersistInfo.getExecutionAllTime(),
                taskPersistInfo.getPeekMemorySize(),
                taskPersistInfo.getCurrentMemorySize(),
                taskPersistInfo.getMemoryCapacity(),
                null,
                new SnapRoleIdentity(
                        masterTaskInfoProto.getSnapRoleIdentity().getUuid(),
                        masterTaskInfoProto.getSnapRoleIdentity().getVersion(),
                        masterTaskInfoProto.getSnapRoleIdentity().getRoleName()
                ).toString(),
                taskPersistInfo.getDesc(),
                taskPersistInfo.getCancelMessage(),
                taskPersistInfo.getFailedMessage(),
                taskPersistInfo.getFailedException(),
                taskPersistInfo.getErrorMessages()};
    }


    public boolean isEmptyCache() {
        return binaryItemFileAppender.isEmptyCache();
    }

    @Override
    public void close() throws IOException {
        LOGGER.info("recorder terminated.");
        // Passes 2000 to the appender's safeClose after logging.
        binaryItemFileAppender.safeClose(2000);
    }

    /**
     * Holds the task by reference, so the bytes reflect the task's state at the moment covert is
     * called, not when the item was added.
     */
    private static class MasterTaskInfoBinaryItem implements BinaryItem {
        private final MasterTaskInfo masterTaskInfo;

        public MasterTaskInfoBinaryItem(MasterTaskInfo masterTaskInfo) {
            this.masterTaskInfo = masterTaskInfo;
        }

        @Override
        public long getTimestamp() {
            // Reports the time of the call, not the task's end or create time.
            return System.currentTimeMillis();
        }

        @Override
        public byte[] covert() {
            return toBytes(masterTaskInfo);
        }
    }
}
