/*
 * On register, the factory gets a supplier that builds a new GlobalTaskController per request; on
 * unregister, the factory's default supplier is restored.
 */
package com.solberix.spider.algorithm.function.mem;

import com.solberix.mem.extra.register.Register;
import com.solberix.spider.algorithm.function.TaskControllerFactory;

public class TaskControllerRegister implements Register {
    @Override
    public void register() {
        TaskControllerFactory.RegisterTaskControllerSupplier(GlobalTaskController::new);
    }

    @Override
    public void unregister() {
        TaskControllerFactory.RegisterTaskControllerSupplier(TaskControllerFactory::getDefaultTaskController);
    }
}
