/*
 * Holds one stored mapping rule for automatically created tables next to its id; fromEntity turns
 * a GeneralConfigEntity into this bean by parsing the entity's JSON config into a MappingRule.
 */
package com.fr.dp.general.domain.entities.bean;

import com.fr.dp.general.domain.entities.bean.mapping.MappingRule;
import com.fr.dp.general.domain.valueobject.GeneralConfigEntity;
import com.fr.dp.util.JsonUtil;

/**
 * A stored field mapping rule of automatically created tables, with the id of its configuration.
 */
public class AutoCreateTableMappingBean {

    private String id;

    private MappingRule config;

    public AutoCreateTableMappingBean() {
    }

    public AutoCreateTableMappingBean(String id, MappingRule config) {
        this.id = id;
        this.config = config;
    }

    public static AutoCreateTableMappingBean fromEntity(GeneralConfigEntity entity) {
        // The entity must not be null; its id is kept as is and its JSON text is parsed by
        // JsonUtil into a MappingRule.
        return new AutoCreateTableMappingBean(entity.getId(), JsonUtil.parseToObject(entity.getConfig(), MappingRule.class));
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public MappingRule getConfig() {
        return config;
    }

    public void setConfig(MappingRule config) {
        this.config = config;
    }
}
