/*
 * Describes the table a mapping writes into, together with how that table is produced: column
 * mapping type, creation mode, advanced options, table type and comment. Only the table name is
 * held here. Database and schema come from the task's target config when toEntity builds the
 * entity and its id. createByEntity restores the creation settings from the entity but starts with
 * an empty column list and the default mapType.
 */
package com.fr.dp.conf.service.dto.table;

import com.fr.dp.conf.bean.PipelineColumnBean;
import com.fr.dp.conf.bean.TargetTableAdvancedConfigBean;
import com.fr.dp.conf.entity.PipelineTargetTableEntity;
import com.fr.dp.conf.service.dto.config.PipelineTargetConfigDTO;
import com.fr.dp.config.domain.entities.bean.ToTableMode;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.domain.valueobject.DBTableType;
import com.fr.dp.utils.PipelineTaskUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PipelineTargetTableDTO {

    private DBTableType tableType;
    private String table;

    /**
     * NAME and AUTO_CREATE apply whenever JSON or the caller leaves these unset. mapType is
     * neither read from nor written to the entity, so after a round trip through storage it is
     * NAME again. createByEntity always overwrites toTableMode with the entity's value, even when
     * that value is null.
     */
    private String mapType = "NAME";
    private List<PipelineColumnBean> columns;
    private ToTableMode toTableMode = ToTableMode.AUTO_CREATE;
    private TargetTableAdvancedConfigBean advancedConfig;
    private String toTableType;
    private String toTableComment;
    /**
     * Excluded from JSON in both directions. It only ever holds what server code sets and starts
     * as an empty string rather than null.
     */
    @JsonIgnore
    private String createSql = "";

    public DBTableType getTableType() {
        return tableType;
    }

    public void setTableType(DBTableType tableType) {
        this.tableType = tableType;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public String getMapType() {
        return mapType;
    }

    public void setMapType(String mapType) {
        this.mapType = mapType;
    }

    public List<PipelineColumnBean> getColumns() {
        return columns;
    }

    public void setColumns(List<PipelineColumnBean> columns) {
        this.columns = columns;
    }

    public ToTableMode getToTableMode() {
        return toTableMode;
    }

    public void setToTableMode(ToTableMode toTableMode) {
        this.toTableMode = toTableMode;
    }

    public TargetTableAdvancedConfigBean getAdvancedConfig() {
        return advancedConfig;
    }

    public void setAdvancedConfig(TargetTableAdvancedConfigBean advancedConfig) {
        this.advancedConfig = advancedConfig;
    }

    public String getToTableType() {
        return toTableType;
    }

    public void setToTableType(String toTableType) {
        this.toTableType = toTableType;
    }

    public String getCreateSql() {
        return createSql;
    }

    public void setCreateSql(String createSql) {
        this.createSql = createSql;
    }

    public String getToTableComment() {
        return toTableComment;
    }

    public void setToTableComment(String toTableComment) {
        this.toTableComment = toTableComment;
    }

    /**
     * Tags the result TABLE unconditionally. The entity's database, schema and columns are not
     * carried over, since this DTO takes its database and schema from the target config and starts
     * columns empty.
     */
    public static PipelineTargetTableDTO createByEntity(PipelineTargetTableEntity entity) {
        PipelineTargetTableDTO dto = new PipelineTargetTableDTO();
        dto.setTable(entity.getTable());
        dto.setTableType(DBTableType.TABLE);
        dto.setColumns(new ArrayList<>());
        dto.setToTableMode(entity.getToTableMode());
        dto.setAdvancedConfig(entity.getAdvancedConfig());
        dto.setToTableType(entity.getToTableType());
        dto.setToTableComment(entity.getToTableComment());
        return dto;
    }

    /**
     * targetConfigDTO supplies the database and schema. The entity id is generated from those plus
     * this table name, so the same table name under another schema gets a different id. mapType
     * and createSql are not part of the entity.
     */
    public PipelineTargetTableEntity toEntity(String taskId, PipelineTargetConfigDTO targetConfigDTO) {
        PipelineTargetTableEntity entity = new PipelineTargetTableEntity();
        entity.setId(PipelineTaskUtils.generateTableEntityId(taskId, DBTable.ofDBTable(targetConfigDTO.getDatabase(), targetConfigDTO.getSchema(), table)));
        entity.setDatabase(targetConfigDTO.getDatabase());
        entity.setSchema(targetConfigDTO.getSchema());
        entity.setTable(getTable());
        entity.setColumns(getColumns());
        entity.setToTableMode(getToTableMode());
        entity.setAdvancedConfig(getAdvancedConfig());
        entity.setToTableType(getToTableType());
        entity.setToTableComment(getToTableComment());
        return entity;
    }
}
