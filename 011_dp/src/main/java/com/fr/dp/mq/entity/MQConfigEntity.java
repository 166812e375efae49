/*
 * Base for message-queue connection settings: getFromConfig turns the bean's config into JSON and
 * parses it into the subclass chosen by the bean's type code.
 */
package com.fr.dp.mq.entity;

import com.fr.dp.mq.MQType;
import com.fr.dp.mq.bean.MQConfigBean;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;

public abstract class MQConfigEntity {

    public abstract MQType getType();

    public static MQConfigEntity getFromConfig(MQConfigBean entity) {
        String config = JsonUtil.toJsonString(entity.getConfig());
        // An empty serialized config yields null rather than an entity.
        if (StringUtils.isEmpty(config)) {
            return null;
        }
        return JsonUtil.parseToObject(config, MQType.of(entity.getType()).getClazz());
    }

    public abstract void testConnection();
}
