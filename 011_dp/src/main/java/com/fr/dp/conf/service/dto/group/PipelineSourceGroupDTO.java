/*
 * Carries a named group of source tables, with the group's own column list, as one polymorphic
 * source entry that converts to and from a group entity. createByEntity tags the object with
 * tableType GROUP, the name the parent class's JSON type info maps to this class. toEntity keeps
 * only the id, name and columns. The member source tables and the editable flag are not written
 * into the group entity.
 */
package com.fr.dp.conf.service.dto.group;

import com.fr.dp.conf.bean.PipelineColumnBean;
import com.fr.dp.conf.entity.PipelineGroupEntity;
import com.fr.dp.conf.service.dto.table.AbstractPipelineSourceTableDTO;
import com.fr.dp.conf.service.dto.table.PipelineSourceTableDTO;
import com.fr.dp.domain.valueobject.DBTableType;
import com.fr.dp.utils.PipelineTaskUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

public class PipelineSourceGroupDTO extends AbstractPipelineSourceTableDTO {

    private String id;

    private String groupName;

    /**
     * Kept as a Boolean so an absent value stays null and can be told apart from false.
     * setEditable takes a primitive, so once it is called the flag can no longer be null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    private Boolean editable;

    private List<PipelineSourceTableDTO> sourceTables;

    private List<PipelineColumnBean> columns;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    // An unset flag counts as editable
    public boolean isEditable() {
        return editable == null || editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public List<PipelineSourceTableDTO> getSourceTables() {
        return sourceTables;
    }

    public void setSourceTables(List<PipelineSourceTableDTO> sourceTables) {
        this.sourceTables = sourceTables;
    }

    public List<PipelineColumnBean> getColumns() {
        return columns;
    }

    public void setColumns(List<PipelineColumnBean> columns) {
        this.columns = columns;
    }

    /**
     * Builds the DTO from a stored group plus member tables the caller has already converted. The
     * stored id is passed through PipelineTaskUtils.getDtoId, while toEntity goes back through
     * getEntityId with the task id. editable is left null, which isEditable reads as true, and
     * invalid keeps its default of false.
     */
    public static PipelineSourceGroupDTO createByEntity(PipelineGroupEntity groupEntity, List<PipelineSourceTableDTO> sourceTables) {
        PipelineSourceGroupDTO pipelineSourceGroupDTO = new PipelineSourceGroupDTO();
        pipelineSourceGroupDTO.setTableType(DBTableType.GROUP);
        pipelineSourceGroupDTO.setId(PipelineTaskUtils.getDtoId(groupEntity.getId()));
        pipelineSourceGroupDTO.setGroupName(groupEntity.getName());
        pipelineSourceGroupDTO.setSourceTables(sourceTables);
        pipelineSourceGroupDTO.setColumns(groupEntity.getColumns());
        return pipelineSourceGroupDTO;
    }

    /**
     * Needs the task id because the entity id is derived from it together with this DTO's id.
     * sourceTables and editable are not copied, so the group-to-table links are not part of the
     * returned entity.
     */
    public PipelineGroupEntity toEntity(String taskId) {
        PipelineGroupEntity groupEntity = new PipelineGroupEntity();
        groupEntity.setId(PipelineTaskUtils.getEntityId(taskId, getId()));
        groupEntity.setName(getGroupName());
        groupEntity.setColumns(getColumns());
        return groupEntity;
    }
}
