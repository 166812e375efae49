/*
 * Upgrade step for V36 that adds a first publish record to stored entities in the
 * DPFileEntityStore namespace. It edits each entity map in place. Entities whose publishState is
 * missing or DEVELOPMENT are skipped. Every other entity gets a versions list holding one record
 * numbered 1, built from its publishTime, describe and the creator's user name.
 */
package com.fr.dp.upgrade.adaptor.adaptorV36;

import com.fr.dp.catalog.domain.valueobject.DPUser;
import com.fr.dp.catalog.domain.valueobject.PublishInfo;
import com.fr.dp.catalog.domain.valueobject.PublishState;
import com.fr.dp.upgrade.adaptor.AbstractWorkConfigAction;
import com.fr.dp.util.StringUtils;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.stereotype.Component;

import java.util.Arrays;
import java.util.Map;

/**
 * 添加发布记录
 */
@Component
public class CatalogVersionAction extends AbstractWorkConfigAction {
    @Override
    public DPVersion getVersion() {
        return DPVersion.V36;
    }

    @Override
    public void doAction(DPVersion sourceVersion, Map<String, Object> entity) {
        String publishState = (String) entity.getOrDefault("publishState", PublishState.DEVELOPMENT.name());
        if (!StringUtils.equals(publishState, PublishState.DEVELOPMENT.name())) {
            // A missing publishTime becomes 0. A value that is present must be a Long, or the cast
            // throws.
            long publishTime = (Long) entity.getOrDefault("publishTime", 0L);
            String describe = (String) entity.getOrDefault("describe", "");
            String userId = (String) entity.getOrDefault("creatorId", "");
            PublishInfo publishInfo = new PublishInfo(1, new DPUser(userId).getUserName(), publishTime, describe);
            entity.put("versions", Arrays.asList(publishInfo));
        }
    }

    @Override
    public String namespace() {
        return "DPFileEntityStore";
    }
}
