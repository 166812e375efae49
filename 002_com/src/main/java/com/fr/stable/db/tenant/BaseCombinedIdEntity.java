package com.fr.stable.db.tenant;

import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.MappedSuperclass;

/**
 * Entity of a table that several tenants share, identified by its id.
 */
@MappedSuperclass
public abstract class BaseCombinedIdEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;

    public BaseCombinedIdEntity() {
    }

    public BaseCombinedIdEntity(String id) {
        super(id);
    }
}
