/*
 * Describes which data source types a pipeline can read from and write to. It holds two maps, from
 * and to, each keyed by a string. Each map value records a type name, whether DDL is supported,
 * and a schema type.
 */
package com.fr.dp.bean;

import com.fr.dp.datasource.ds.common.SchemaType;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class DataSourceSupportBean {

    /**
     * Mutable per-type entry whose fields are package-visible as well as exposed through getters
     * and setters, so code in the same package can change them directly.
     */
    public static class PipelineDataSourceBean{
        String dsTypeName;
        boolean supportDdl;
        SchemaType schemaType;

        public PipelineDataSourceBean(String dsTypeName, boolean supportDdl, SchemaType schemaType) {
            this.dsTypeName = dsTypeName;
            this.supportDdl = supportDdl;
            this.schemaType = schemaType;
        }

        public String getDsTypeName() {
            return dsTypeName;
        }

        public void setDsTypeName(String dsTypeName) {
            this.dsTypeName = dsTypeName;
        }

        public boolean isSupportDdl() {
            return supportDdl;
        }

        public void setSupportDdl(boolean supportDdl) {
            this.supportDdl = supportDdl;
        }

        public SchemaType getSchemaType() {
            return schemaType;
        }

        public void setSchemaType(SchemaType schemaType) {
            this.schemaType = schemaType;
        }
    }

    /**
     * Source-side entries; the constructor and setter keep the caller's map reference, so later
     * changes to that map show through here.
     */
    @NotNull
    private Map<String, PipelineDataSourceBean> from;
    /**
     * Target-side entries, held the same way as from.
     */
    @NotNull
    private Map<String, PipelineDataSourceBean> to;

    public DataSourceSupportBean(@NotNull Map<String, PipelineDataSourceBean> from, @NotNull Map<String, PipelineDataSourceBean> to) {
        this.from = from;
        this.to = to;
    }

    @NotNull
    public Map<String, PipelineDataSourceBean> getFrom() {
        return from;
    }

    public void setFrom(@NotNull Map<String, PipelineDataSourceBean> from) {
        this.from = from;
    }

    @NotNull
    public Map<String, PipelineDataSourceBean> getTo() {
        return to;
    }

    public void setTo(@NotNull Map<String, PipelineDataSourceBean> to) {
        this.to = to;
    }
}
