/*
 * Describes one source table by database, schema and table name, and converts it between its
 * stored entity and this API form. Unknown JSON properties are ignored on read. createByEntity
 * copies the location and the invalid flag but starts with an empty column list. toEntity writes
 * back whatever columns the DTO holds and derives the entity id from the task id and the table's
 * location.
 */
package com.fr.dp.conf.service.dto.table;

import com.fr.dp.conf.bean.PipelineColumnBean;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.domain.valueobject.DBTableType;
import com.fr.dp.utils.PipelineTaskUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PipelineSourceTableDTO extends AbstractPipelineSourceTableDTO {

    private String database;
    private String schema;
    private String table;

    private List<PipelineColumnBean> columns;

    public String getDatabase() {
        return database;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public List<PipelineColumnBean> getColumns() {
        return columns;
    }

    public void setColumns(List<PipelineColumnBean> columns) {
        this.columns = columns;
    }

    /**
     * Always tags the result TABLE, with no JSON type name registered for it, so on read it is
     * produced through the parent's default subtype. The entity's columns are not read. columns
     * starts as a new ArrayList that callers can add to.
     */
    public static PipelineSourceTableDTO createByEntity(PipelineSourceTableEntity sourceTableEntity) {
        PipelineSourceTableDTO sourceTableDTO = new PipelineSourceTableDTO();
        sourceTableDTO.setDatabase(sourceTableEntity.getDatabase());
        sourceTableDTO.setSchema(sourceTableEntity.getSchema());
        sourceTableDTO.setTable(sourceTableEntity.getTable());
        sourceTableDTO.setTableType(DBTableType.TABLE);
        sourceTableDTO.setInvalid(sourceTableEntity.isInvalid());
        sourceTableDTO.setColumns(new ArrayList<>());
        return sourceTableDTO;
    }

    /**
     * The id depends on the task id plus database, schema and table, so changing any of the three
     * gives the entity a different id. targetTableId is stored exactly as passed in.
     */
    public PipelineSourceTableEntity toEntity(String taskId, String targetTableId) {
        PipelineSourceTableEntity sourceTableEntity = new PipelineSourceTableEntity();
        sourceTableEntity.setId(PipelineTaskUtils.generateTableEntityId(taskId, DBTable.ofDBTable(database, schema, table)));
        sourceTableEntity.setTargetTableId(targetTableId);
        sourceTableEntity.setDatabase(getDatabase());
        sourceTableEntity.setSchema(getSchema());
        sourceTableEntity.setTable(getTable());
        sourceTableEntity.setInvalid(isInvalid());
        sourceTableEntity.setColumns(getColumns());
        return sourceTableEntity;
    }
}
