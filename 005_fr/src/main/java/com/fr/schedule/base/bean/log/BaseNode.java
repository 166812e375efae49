/*
 * Models one step of a run's log tree with a name, user, template, parameters, status and extra
 * info, and orders steps for display. Fields are set either by plain setters or by chaining
 * methods that return this, and TaskCalculationNode extends it with child lists. compareTo sorts
 * first by status priority and then by name, treating a missing status as last and a missing name
 * as empty.
 */
package com.fr.schedule.base.bean.log;

import com.fr.schedule.base.type.LogType;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * One step of a task run in its log tree: what ran (name, template, parameters), for whom, and how
 * it ended.
 */
public class BaseNode implements Serializable, Comparable<BaseNode> {

    private static final long serialVersionUID = 1L;

    private String name;

    private String username;

    private String templateParam;

    private String templateName;

    private LogType status;

    /**
     * Empty LinkedHashMap by default, keeping insertion order; both setExtraInfo and
     * extraInfo(...) replace the map and may set it to null.
     */
    private LinkedHashMap<String, Object> extraInfo = new LinkedHashMap<String, Object>();

    /**
     * The localized text of the extra info, filled only for display.
     */
    private String details;

    public BaseNode() {
    }

    public BaseNode(String name) {
        this.name = name;
    }

    /**
     * Chaining setters let a node be built in one expression, e.g. new
     * BaseNode(name).username(user).status(type).
     */
    public BaseNode name(String name) {
        this.name = name;
        return this;
    }

    public BaseNode username(String username) {
        this.username = username;
        return this;
    }

    public BaseNode templateParam(String templateParam) {
        this.templateParam = templateParam;
        return this;
    }

    public BaseNode templateName(String templateName) {
        this.templateName = templateName;
        return this;
    }

    public BaseNode status(LogType status) {
        this.status = status;
        return this;
    }

    public BaseNode extraInfo(LinkedHashMap<String, Object> extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTemplateParam() {
        return templateParam;
    }

    public void setTemplateParam(String templateParam) {
        this.templateParam = templateParam;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public LogType getStatus() {
        return status;
    }

    public void setStatus(LogType status) {
        this.status = status;
    }

    public LinkedHashMap<String, Object> getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(LinkedHashMap<String, Object> extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    /**
     * Orders by status priority (a node without status last), then by name.
     */
    @Override
    public int compareTo(BaseNode o) {
        // A null status counts as Integer.MAX_VALUE, so it sorts after any status with a smaller
        // priority; for example, priorities 2 and 5 give a negative result and the first node
        // comes first.
        int p1 = status == null ? Integer.MAX_VALUE : status.priority();
        int p2 = o.status == null ? Integer.MAX_VALUE : o.status.priority();
        int result = Integer.compare(p1, p2);
        if (result != 0) {
            return result;
        }
        // Equal priorities fall back to name order, with null read as the empty string, so it
        // sorts before any non-empty name; names "b" and "a" put "a" first.
        String n1 = name == null ? "" : name;
        String n2 = o.name == null ? "" : o.name;
        return n1.compareTo(n2);
    }
}
