/*
 * Carries a list of plan ids and one flag that applies to all of them: true turns their schedules
 * on, false turns them off.
 */
package com.fr.dp.plan.interfaces.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the schedules of several plans on or off.
 */
public class BatchPlanScheduleSwitchDTO {

    /**
     * Empty until set; setIds stores the given list, null included.
     */
    private List<String> ids = new ArrayList<>();

    private boolean open;

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
