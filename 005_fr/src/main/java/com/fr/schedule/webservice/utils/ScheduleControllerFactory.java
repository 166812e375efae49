package com.fr.schedule.webservice.utils;

import com.fr.decision.webservice.v10.user.UserService;
import com.fr.schedule.webservice.controller.ScheduleTaskWebController;

/**
 * Gives the task controller that acts for a user.
 */
public class ScheduleControllerFactory {

    private static final ScheduleControllerFactory INSTANCE = new ScheduleControllerFactory();

    private final ScheduleTaskWebController adminController = new ScheduleTaskWebController(true);

    private final ScheduleTaskWebController userController = new ScheduleTaskWebController(false);

    private ScheduleControllerFactory() {
    }

    public static ScheduleControllerFactory getInstance() {
        return INSTANCE;
    }

    /**
     * @return the controller for administrators, which reaches every task, or the one that
     * reaches only the user's tasks
     */
    public ScheduleTaskWebController getScheduleTaskController(String userId) {
        return UserService.getInstance().isAdmin(userId) ? adminController : userController;
    }
}
