/*
 * Marks each work config entity handed to doAction during the V35 upgrade as published.
 * publishTime is stamped with the current epoch milliseconds at the moment that entity is
 * processed, so times can differ between entities.
 */
package com.fr.dp.upgrade.adaptor.adaptorV35;

import com.fr.dp.catalog.domain.valueobject.PublishState;
import com.fr.dp.upgrade.adaptor.AbstractWorkConfigAction;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.stereotype.Component;

import java.util.Map;

@Component
public class DataDevNodePublishAction extends AbstractWorkConfigAction {
    @Override
    public DPVersion getVersion() {
        return DPVersion.V35;
    }

    @Override
    public void doAction(DPVersion sourceVersion, Map<String, Object> entity) {
        entity.put("publishState", PublishState.PUBLISHED.name());
        entity.put("publishTime", System.currentTimeMillis());
    }

    @Override
    public String namespace() {
        return "DPFileEntityStore";
    }
}
