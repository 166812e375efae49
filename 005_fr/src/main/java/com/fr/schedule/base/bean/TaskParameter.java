package com.fr.schedule.base.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One parameter group of a task: each map holds a parameter's name and value; the runs cover the
 * combinations the values give.
 */
public class TaskParameter implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Map<String, Object>> param = new ArrayList<Map<String, Object>>();

    public TaskParameter() {
    }

    public List<Map<String, Object>> getParam() {
        return param;
    }

    public void setParam(List<Map<String, Object>> param) {
        this.param = param;
    }
}
