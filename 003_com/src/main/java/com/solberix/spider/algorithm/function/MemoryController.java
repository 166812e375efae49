/*
 * Tracks the memory used by objects built during group computation and stops the computation when
 * usage gets too high. Objects are registered with the default MemHelper and kept in a set so that
 * release can hand each one back. checkMem asks MemHelper for a delta report and throws
 * MemoryErrorException when the report fails. The frequency variants check only when the row
 * counter is a multiple of the frequency.
 */
package com.solberix.spider.algorithm.function;

import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;
import com.solberix.exception.MemoryErrorException;
import com.solberix.mem.MemHelper;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * 用于检查GROUP计算过程中的内存使用情况
 */
public class MemoryController {
    /**
     * Read from client config once per instance; a value of 0 would make the modulo checks below
     * throw ArithmeticException.
     */
    private final int MEMORY_CHECK_FREQUENCY = ClientConfig.INSTANCE.getInt(ClientPropertyKey.SPIDER_MEMORY_CHECK_FREQUENCY_GROUP);
    private final Set<Object> registeredObjs = new HashSet<>();
    private final MemHelper memHelper;

    public MemoryController() {
        this.memHelper = MemHelper.getDefault();
        this.registerThread();
    }

    private void registerThread() {
        memHelper.registerThread();
    }

    public void register(Object value) {
        memHelper.register(value);
        // The set holds each object once even if it is registered twice, while MemHelper is told
        // on every call.
        registeredObjs.add(value);
    }

    public void release() {
        registeredObjs.forEach(memHelper::release);
    }


    public void checkFrequency(int counter, Runnable... tasks) {
        checkFrequency(counter, MEMORY_CHECK_FREQUENCY, tasks);
    }

    void checkFrequency(int counter, int frequency, Runnable... tasks) {
        // With a frequency of 500, counters 500, 1000 and 1500 run the tasks, and every other
        // counter does nothing.
        if (counter % frequency == 0) {
            for (Runnable task : tasks) {
                task.run();
            }
        }
    }

    void checkMemWithFrequency(Object value, int counter, Supplier<String> logMsg) {
        checkMemWithFrequency(value, counter, getMemoryCheckFrequency(), logMsg);
    }

    void checkMemWithFrequency(Object value, int counter, int frequency, Supplier<String> logMsg) {
        if (counter % frequency == 0) {
            checkMem(value, logMsg);
        }
    }

    public void checkMem(Object value, Supplier<String> logMsg) {
        boolean valid = memHelper.deltaReport(value);
        if (!valid) {
            // The message supplier is evaluated only when the check fails.
            throw new MemoryErrorException("[OOM] " + logMsg.get() + " [system danger: high memory usage]");
        }
    }

    public void checkMem(Object value, Supplier<String> logMsg, Consumer<Long> deltaConsumer) {
        boolean valid = memHelper.deltaReport(value, deltaConsumer);
        if (!valid) {
            throw new MemoryErrorException("[OOM] " + logMsg.get() + " [system danger: high memory usage]");
        }
    }

    private int getMemoryCheckFrequency() {
        return MEMORY_CHECK_FREQUENCY;
    }
}
