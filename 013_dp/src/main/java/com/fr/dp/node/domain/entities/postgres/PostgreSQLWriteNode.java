package com.fr.dp.node.domain.entities.postgres;

import com.fr.dp.node.domain.entities.DBWriteNode;
import com.fr.dp.param.DPParam;
import com.fr.third.fasterxml.jackson.annotation.JsonIgnore;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Postgresql写节点
 **/
public class PostgreSQLWriteNode extends AbstractPGSeriesWriteNode {
    @Override
    String getWriterName() {
        return "postgresql_writer";
    }

    @Override
    public DBWriteNode render(List<DPParam> params) {
        PostgreSQLWriteNode node = new PostgreSQLWriteNode();
        // The raw field is copied, so an unset load type stays null and the getter still supplies
        // the default.
        node.setLoadType(this.loadType);
        node.setType(this.type);
        node.setPartitionConfig(getPartitionConfig());
        this.renderParams(node, params);
        return node;
    }

    /**
     * An unset load type reads as JDBC. Jackson ignores this getter and writes the raw field instead,
     * so the default is not written out as if it had been configured; the setter reads it back.
     */
    @JsonIgnore
    @Override
    public LoadType getLoadType() {
        return this.loadType == null ? LoadType.JDBC : this.loadType;
    }

    @JsonProperty("loadType")
    private LoadType getRawLoadType() {
        return this.loadType;
    }

    @JsonProperty("loadType")
    @Override
    public void setLoadType(LoadType loadType) {
        super.setLoadType(loadType);
    }
}
