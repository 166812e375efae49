/*
 * Creates TaskController instances through a replaceable static supplier, which by default builds
 * a new DefaultTaskController on each call. RegisterTaskControllerSupplier swaps the supplier for
 * every later caller. Class initialization registers a TaskControllerRegister with
 * GlobalManagerFactory.
 */
package com.solberix.spider.algorithm.function;

import com.solberix.mem.extra.recorder.GlobalManagerFactory;
import com.solberix.spider.algorithm.function.mem.TaskControllerRegister;

import java.util.function.Supplier;

public class TaskControllerFactory {

    public static Supplier<TaskController> supplier = () -> getDefaultTaskController();

    static {
        GlobalManagerFactory.register(new TaskControllerRegister());
    }

    public static TaskController getTaskController() {
        return supplier.get();
    }

    public static void RegisterTaskControllerSupplier(Supplier<TaskController> supplier) {
        TaskControllerFactory.supplier = supplier;
    }

    public static TaskController getDefaultTaskController() {
        return new DefaultTaskController();
    }
}
