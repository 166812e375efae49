/*
 * Pairs a handler name with its typed settings entity, as read from JSON. The name does two jobs.
 * Jackson uses it to choose the entity's concrete class, and GatewayExecutorConfigImpl uses it to
 * find the registered HandlerType that builds the handler. So each subtype name listed here should
 * equal the getName of some HandlerType.
 */
package com.fr.dp.gateway.core.handler;

import com.fr.dp.gateway.core.handler.main.dataservice.DataServiceConfigEntity;
import com.fr.dp.gateway.core.handler.main.dataservice.DataServiceHandlerType;
import com.fr.dp.gateway.core.handler.monitor.MonitorCollectConfigEntity;
import com.fr.dp.gateway.core.handler.pre.auth.appcode.AppCodeAuthConfigEntity;
import com.fr.dp.gateway.core.handler.pre.auth.signature.DigestSignatureAuthConfigEntity;
import com.fr.dp.gateway.core.handler.pre.blacklist.BlackWhiteListConfigEntity;
import com.fr.dp.gateway.core.handler.pre.expire.ExpireCheckConfigEntity;
import com.fr.dp.gateway.core.handler.pre.param.ParamCheckConfigEntity;
import com.fr.dp.gateway.core.handler.pre.ratelimit.RateLimitConfigEntity;
import com.fr.dp.gateway.core.handler.pre.request.RequestCheckConfigEntity;
import com.fr.third.fasterxml.jackson.annotation.JsonCreator;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;
import com.fr.third.fasterxml.jackson.annotation.JsonSubTypes;
import com.fr.third.fasterxml.jackson.annotation.JsonTypeInfo;

public class HandlerConfig<T extends HandlerConfigEntity> {

    private final String name;

    /**
     * EXTERNAL_PROPERTY reads the type id from the sibling name property rather than from inside
     * entity. For example, {"name":"RateLimit","entity":{...}} yields a RateLimitConfigEntity.
     * DataService uses DataServiceHandlerType.NAME, so the JSON name and the registry key come
     * from one constant.
     */
    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXTERNAL_PROPERTY, property = "name")
    @JsonSubTypes({@JsonSubTypes.Type(value = AppCodeAuthConfigEntity.class, name = "AppCodeAuth"),
            @JsonSubTypes.Type(value = BlackWhiteListConfigEntity.class, name = "BlackList"),
            @JsonSubTypes.Type(value = DataServiceConfigEntity.class, name = DataServiceHandlerType.NAME),
            @JsonSubTypes.Type(value = DigestSignatureAuthConfigEntity.class, name = "DigestSignatureAuth"),
            @JsonSubTypes.Type(value = ExpireCheckConfigEntity.class, name = "ExpireCheck"),
            @JsonSubTypes.Type(value = MonitorCollectConfigEntity.class, name = "MonitorCollect"),
            @JsonSubTypes.Type(value = ParamCheckConfigEntity.class, name = "ParamCheck"),
            @JsonSubTypes.Type(value = RateLimitConfigEntity.class, name = "RateLimit"),
            @JsonSubTypes.Type(value = RequestCheckConfigEntity.class, name = "RequestCheck")})
    private final T entity;

    @JsonCreator
    public HandlerConfig(@JsonProperty("name") String name,
                         @JsonProperty("entity") T entity) {
        this.name = name;
        this.entity = entity;
    }

    public String getName() {
        return name;
    }

    public T getEntity() {
        return entity;
    }
}
