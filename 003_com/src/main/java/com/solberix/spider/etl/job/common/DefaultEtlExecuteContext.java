package com.solberix.spider.etl.job.common;

import com.fr.log.FineLoggerFactory;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Keeps the registered steps in order. A step whose pre-process ran gets its post-process run once;
 * a failing post-process is logged so the others still run.
 */
public class DefaultEtlExecuteContext implements EtlExecuteContext {

    private final EtlDescription description = new EtlDescription();
    private final List<Runnable[]> processes = new ArrayList<>();
    private final Deque<Runnable> done = new ArrayDeque<>();

    @Override
    public EtlDescription getDescription() {
        return description;
    }

    @Override
    public synchronized void addProcess(Runnable preProcess, Runnable postProcess) {
        processes.add(new Runnable[]{preProcess, postProcess});
    }

    @Override
    public synchronized void doPreProcess() {
        for (Runnable[] process : processes) {
            process[0].run();
            done.push(process[1]);
        }
    }

    @Override
    public synchronized void doPostProcess() {
        while (!done.isEmpty()) {
            Runnable postProcess = done.pop();
            try {
                postProcess.run();
            } catch (Throwable t) {
                FineLoggerFactory.getLogger().error(t, "etl post process failed");
            }
        }
    }
}
