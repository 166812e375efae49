/*
 * Represents one source-to-target mapping of a pipeline task, where the source is either a single
 * table or a group of tables. createByEntities rebuilds a list of these from stored configuration.
 * It walks the map config entities in order, resolves each config's target and source through
 * lookup maps keyed by id, and picks the shape of the source from the config's table map type. The
 * lookup maps are only read. A config whose id is missing from them makes the conversion fail
 * rather than produce a partial entry.
 */
package com.fr.dp.conf.service.dto.map;

import com.fr.dp.conf.entity.PipelineGroupEntity;
import com.fr.dp.conf.entity.PipelineMapConfigEntity;
import com.fr.dp.conf.entity.PipelineSourceTableEntity;
import com.fr.dp.conf.entity.PipelineTable2GroupEntity;
import com.fr.dp.conf.entity.PipelineTargetTableEntity;
import com.fr.dp.conf.service.dto.group.PipelineSourceGroupDTO;
import com.fr.dp.conf.service.dto.table.AbstractPipelineSourceTableDTO;
import com.fr.dp.conf.service.dto.table.PipelineSourceTableDTO;
import com.fr.dp.conf.service.dto.table.PipelineTargetTableDTO;
import com.fr.dp.utils.PipelineTaskUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class PipelineGroupMapDTO {

    private String id;

    private AbstractPipelineSourceTableDTO source;

    private PipelineTargetTableDTO target;

    /**
     * Leaves every field null, for filling through the setters.
     */
    public PipelineGroupMapDTO() {
    }

    /**
     * Private, so inside this class only createByEntities builds fully populated instances.
     */
    private PipelineGroupMapDTO(String id, AbstractPipelineSourceTableDTO sourceTable,
                                PipelineTargetTableDTO targetTable) {
        this.id = id;
        this.source = sourceTable;
        this.target = targetTable;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public AbstractPipelineSourceTableDTO getSource() {
        return source;
    }

    public void setSource(AbstractPipelineSourceTableDTO source) {
        this.source = source;
    }

    public PipelineTargetTableDTO getTarget() {
        return target;
    }

    public void setTarget(PipelineTargetTableDTO target) {
        this.target = target;
    }

    /**
     * Returns one entry per config, in input order. targetTableEntityMap is keyed by the config's
     * target id. For GROUP_TO_TABLE, both pipelineGroupEntityMap and group2SourceTables are keyed
     * by the config's source id, which is then a group id. For TABLE_TO_TABLE,
     * sourceTableEntityMap is keyed by it directly.
     */
    public static List<PipelineGroupMapDTO> createByEntities(List<PipelineMapConfigEntity> mapConfigEntities,
                                                             Map<String, PipelineGroupEntity> pipelineGroupEntityMap,
                                                             Map<String, PipelineSourceTableEntity> sourceTableEntityMap,
                                                             Map<String, PipelineTargetTableEntity> targetTableEntityMap,
                                                             Map<String, List<PipelineTable2GroupEntity>> group2SourceTables) {
        List<PipelineGroupMapDTO> groupMapDTOS = new ArrayList<>();
        for (PipelineMapConfigEntity mapConfigEntity : mapConfigEntities) {
            PipelineTargetTableDTO targetTable = PipelineTargetTableDTO.createByEntity(targetTableEntityMap.get(mapConfigEntity.getTargetId()));
            AbstractPipelineSourceTableDTO sourceTable;
            switch (mapConfigEntity.getTableMapType()) {
                case TABLE_TO_TABLE:
                    sourceTable = PipelineSourceTableDTO.createByEntity(sourceTableEntityMap.get(mapConfigEntity.getSourceId()));
                    break;
                case GROUP_TO_TABLE:
                    List<PipelineTable2GroupEntity> pipelineTable2GroupEntities = group2SourceTables.get(mapConfigEntity.getSourceId());
                    // Each link entity's id is used as the key into sourceTableEntityMap, so it
                    // must match a source table entity id. The group's tables keep the order of
                    // the link list. A group id absent from group2SourceTables yields null, and
                    // the stream call then throws NullPointerException.
                    List<PipelineSourceTableDTO> sourceTableDTOS = pipelineTable2GroupEntities.stream().map(entity -> sourceTableEntityMap.get(entity.getId())).map(PipelineSourceTableDTO::createByEntity).collect(Collectors.toList());
                    sourceTable = PipelineSourceGroupDTO.createByEntity(pipelineGroupEntityMap.get(mapConfigEntity.getSourceId()), sourceTableDTOS);
                    break;
                default:
                    // Any other map type aborts the whole call, so the caller gets an exception
                    // instead of a shortened list.
                    throw new IllegalArgumentException("Unsupported map type: " + mapConfigEntity.getTableMapType());
            }
            // The mapping id goes through getDtoId, the same conversion the group DTO applies to
            // its own id.
            groupMapDTOS.add(new PipelineGroupMapDTO(PipelineTaskUtils.getDtoId(mapConfigEntity.getId()), sourceTable, targetTable));
        }
        return groupMapDTOS;
    }
}
