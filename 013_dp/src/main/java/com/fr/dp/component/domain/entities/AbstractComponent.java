/*
 * Holds the state and behaviour shared by workflow components: id, name, note, execute logic and a
 * disabled flag. It also re-keys a component and builds a scheduler job snapshot from it.
 * replaceId swaps in a fresh random id and reports the old-to-new pair to the caller's map.
 * buildJobSnapshot combines the id, name and execute logic with a configuration that carries the
 * serialized component and the work's priority.
 */
package com.fr.dp.component.domain.entities;

import com.fr.dp.devwork.work.component.api.Component;
import com.fr.dp.devwork.work.component.api.ComponentNameTypeMapping;
import com.fr.dp.scheduler.distributed.spi.metadata.JobSnapshot;
import com.fr.dp.util.Configuration;
import com.fr.dp.util.JsonUtil;
import com.fr.third.org.apache.commons.lang3.RandomStringUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractComponent implements Component {

    protected String id;
    protected String name;
    private String note;

    protected String executeLogic;

    protected boolean disabled;

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setExecuteLogic(String executeLogic) {
        this.executeLogic = executeLogic;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getExecuteLogic() {
        // A null execute logic reads as "AND", which is also what buildJobSnapshot sends as the
        // condition type.
        return executeLogic == null ? "AND" : executeLogic;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public boolean isDisabled() {
        return disabled;
    }

    @Override
    public void setDisabled(boolean disable) {
        this.disabled = disable;
    }

    @Override
    public void replaceId(Map<String, String> idMapper) {
        String newId = generateNewId();
        // The old id must be read before setId overwrites it, so the map gains an entry from the
        // old id to the new one.
        String oldId = getId();
        setId(newId);
        idMapper.put(oldId, newId);
    }

    private String generateNewId() {
        // Produces sixteen random ASCII letters and digits, lower-cased, so ids contain only a to
        // z and 0 to 9.
        return RandomStringUtils.randomAlphanumeric(16).toLowerCase();
    }

    @Override
    public JobSnapshot buildJobSnapshot(Configuration workConfiguration) {
        JobSnapshot.Builder builder = new JobSnapshot.Builder();
        builder.setId(getId());
        builder.setName(getName());
        builder.setConditionType(getExecuteLogic());
        Configuration configuration = Configuration.newDefault();
        configuration.set("type", getClass().getSimpleName());
        configuration.set("jobTypeName", ComponentNameTypeMapping.getInstance().getType(this.getClass().getSimpleName()));
        // The component is serialized from toEntity(), and priority is copied unchanged from the
        // work-level configuration.
        configuration.set("component", JsonUtil.toJsonString(toEntity()));
        configuration.set("priority", workConfiguration.get("priority"));

        builder.setConfiguration(configuration);
        return builder.build();
    }

    @Override
    public Map<String, Object> createFocusPoint() {
        // Returns a new empty map on each call.
        return new HashMap<>();
    }

}
