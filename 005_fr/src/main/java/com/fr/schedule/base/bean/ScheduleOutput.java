/*
 * Serializable bean whose createEntity turns it into a ScheduleOutputEntity row. The format list
 * and format map are stored as JSON text through ScheduleBeanJson, and the scalar fields are
 * copied as they are. Getters return the live collections, so callers that modify them change the
 * bean.
 */
package com.fr.schedule.base.bean;

import com.fr.schedule.base.bean.output.BaseOutputAction;
import com.fr.schedule.base.entity.ScheduleOutputEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a task produces: the result file's base name and formats, and the actions that deliver it.
 */
public class ScheduleOutput implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;

    private String baseName;

    /**
     * Starts empty, so a new output has no formats rather than null; a setter may still put null
     * here.
     */
    private List<Format> formats = new ArrayList<Format>();

    /**
     * Formats per template name, for tasks over several templates; empty otherwise.
     */
    private Map<String, List<Format>> formatsMap = new LinkedHashMap<String, List<Format>>();

    private boolean createAttachByUsername;

    private List<BaseOutputAction> outputActionList = new ArrayList<BaseOutputAction>();

    public ScheduleOutput() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBaseName() {
        return baseName;
    }

    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }

    public List<Format> getFormats() {
        return formats;
    }

    public void setFormats(List<Format> formats) {
        this.formats = formats;
    }

    public Map<String, List<Format>> getFormatsMap() {
        return formatsMap;
    }

    public void setFormatsMap(Map<String, List<Format>> formatsMap) {
        this.formatsMap = formatsMap;
    }

    public boolean isCreateAttachByUsername() {
        return createAttachByUsername;
    }

    public void setCreateAttachByUsername(boolean createAttachByUsername) {
        this.createAttachByUsername = createAttachByUsername;
    }

    public List<BaseOutputAction> getOutputActionList() {
        return outputActionList;
    }

    public void setOutputActionList(List<BaseOutputAction> outputActionList) {
        this.outputActionList = outputActionList;
    }

    /**
     * Builds a new entity on each call; the bean keeps no reference to it.
     */
    public ScheduleOutputEntity createEntity() {
        ScheduleOutputEntity entity = new ScheduleOutputEntity();
        entity.setId(id);
        entity.setBaseName(baseName);
        // A null list becomes a null column, while an empty list is written as the JSON text [].
        entity.setFormats(ScheduleBeanJson.write(formats));
        // The same holds for the map: null stays null and an empty map becomes {}. The default
        // LinkedHashMap keeps template order in the text.
        entity.setFormatsMap(ScheduleBeanJson.write(formatsMap));
        entity.setCreateAttachByUsername(createAttachByUsername);
        return entity;
    }
}
