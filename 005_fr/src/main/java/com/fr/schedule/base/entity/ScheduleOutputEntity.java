/*
 * Maps a task's output settings to the fine_schedule_output table and turns them back into a
 * ScheduleOutput. Format lists are stored as JSON text in two columns and parsed again in
 * createBean; the id, base name and attach flag pass through unchanged.
 */
package com.fr.schedule.base.entity;

import com.fr.schedule.base.bean.Format;
import com.fr.schedule.base.bean.ScheduleBeanJson;
import com.fr.schedule.base.bean.ScheduleOutput;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The output settings of a task; its actions are rows of their own that point here by outputId.
 */
@Entity
@Table(name = "fine_schedule_output")
public class ScheduleOutputEntity extends AbstractScheduleEntity {

    private static final long serialVersionUID = 1L;

    @Column(name = "baseName", length = 1000)
    private String baseName;

    /**
     * JSON text of a list of Format, read back in createBean.
     */
    @Column(name = "formats", length = 65536)
    private String formats;

    /**
     * JSON text of a map from a string key to a Format list.
     */
    @Column(name = "formatsMap", length = 65536)
    private String formatsMap;

    @Column(name = "createAttachByUsername")
    private boolean createAttachByUsername;

    public ScheduleOutputEntity() {
    }

    public String getBaseName() {
        return baseName;
    }

    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }

    public String getFormats() {
        return formats;
    }

    public void setFormats(String formats) {
        this.formats = formats;
    }

    public String getFormatsMap() {
        return formatsMap;
    }

    public void setFormatsMap(String formatsMap) {
        this.formatsMap = formatsMap;
    }

    public boolean isCreateAttachByUsername() {
        return createAttachByUsername;
    }

    public void setCreateAttachByUsername(boolean createAttachByUsername) {
        this.createAttachByUsername = createAttachByUsername;
    }

    @Override
    public ScheduleOutput createBean() {
        ScheduleOutput bean = new ScheduleOutput();
        bean.setId(getId());
        bean.setBaseName(baseName);
        List<Format> formatList = ScheduleBeanJson.read(formats, new TypeReference<List<Format>>() {
        });
        // When read gives null, the setter is skipped and the bean keeps whatever formats its
        // constructor set.
        if (formatList != null) {
            bean.setFormats(formatList);
        }
        // Asking for a LinkedHashMap keeps the keys in the order they appear in the stored JSON,
        // e.g. keys a then b come back as a then b.
        Map<String, List<Format>> map = ScheduleBeanJson.read(formatsMap, new TypeReference<LinkedHashMap<String, List<Format>>>() {
        });
        if (map != null) {
            bean.setFormatsMap(map);
        }
        bean.setCreateAttachByUsername(createAttachByUsername);
        return bean;
    }
}
