/*
 * A deprecated system task that logs resource-space information each time run is called. Its Task
 * is built with Task.createUnique under the name PrintSpaceInfo with type SYS. spaceInfo2String
 * formats one space as a comma-separated row.
 */
package com.lorbenex.polars.space;

import com.lorbenex.polars.execution.TaskRunnable;
import com.lorbenex.polars.execution.job.Task;
import com.lorbenex.polars.execution.task.TaskType;
import com.lorbenex.polars.space.mem.MemoryManager;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 打印资源空间信息.
 *
 */
@Deprecated
public class SpaceInfoPrinter implements TaskRunnable {
    private static final Logger LOGGER = LoggerFactory.getLogger(SpaceInfoPrinter.class);
    private final Task task = Task.createUnique("PrintSpaceInfo", TaskType.SYS, "sys");

    private final MemoryManager memoryManager;

    public SpaceInfoPrinter(MemoryManager memoryManager) {
        this.memoryManager = memoryManager;

    }


    @Override
    public Task getTask() {
        return task;
    }

    @Override
    public void run() {
        LOGGER.info(printInfos());
    }

    public String printInfos() {
        StringBuilder res = new StringBuilder();
        return res.toString();
    }

    /**
     * Example: ("rs", 100, 40, 60, [a, b], [10, 30]) gives "rs,100,40,60,a;b;,10;30;". Each list
     * item ends with ';', so the two lists stay separate from the comma fields. Empty lists leave
     * just the trailing comma.
     */
    private String spaceInfo2String(String rsName, long rsMax, long rsCur, long rsCouldUse, List<String> taskNames, List<Long> taskCurMems) {
        StringBuilder res = new StringBuilder();
        res.append(rsName).append(",").append(rsMax).append(",").append(rsCur).append(",")
                .append(rsCouldUse).append(",");

        for (String s : taskNames) {
            res.append(s).append(";");
        }
        res.append(",");

        for (Long mem : taskCurMems) {
            res.append(mem).append(";");
        }

        return res.toString();
    }
}
