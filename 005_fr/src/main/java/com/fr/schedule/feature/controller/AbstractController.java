package com.fr.schedule.feature.controller;

import com.fr.schedule.feature.session.controller.ControllerSession;

/**
 * A controller working on the schedule tables through a controller session.
 */
public abstract class AbstractController {

    private final ControllerSession session;

    public AbstractController(ControllerSession session) {
        this.session = session;
    }

    protected ControllerSession getSession() {
        return session;
    }
}
