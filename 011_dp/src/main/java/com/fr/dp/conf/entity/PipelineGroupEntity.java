/*
 * Serializable row for a source-table group holding its id, name and shared column list;
 * PipelineTable2GroupEntity links tables to it by groupId.
 */
package com.fr.dp.conf.entity;

import com.fr.dp.conf.bean.PipelineColumnBean;

import java.io.Serializable;
import java.util.List;

/**
 * A group of source tables synced into one target table, with the columns they share.
 */
public class PipelineGroupEntity implements Serializable {

    /**
     * The fixed serialVersionUID keeps stored serialized forms readable after compatible changes.
     */
    private static final long serialVersionUID = 6021390624187771893L;

    private String id;

    private String name;

    private List<PipelineColumnBean> columns;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PipelineColumnBean> getColumns() {
        return columns;
    }

    public void setColumns(List<PipelineColumnBean> columns) {
        this.columns = columns;
    }
}
