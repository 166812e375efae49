/*
 * Settings for the DataService main handler. apiId is the id it puts into the context, and
 * invocationClazz is the class name that DataServiceHandler resolves through DPServiceFactory into
 * its GatewayInvocation.
 */
package com.fr.dp.gateway.core.handler.main.dataservice;

import com.fr.dp.gateway.core.handler.HandlerConfigEntity;
import com.fr.third.fasterxml.jackson.annotation.JsonCreator;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

public class DataServiceConfigEntity implements HandlerConfigEntity {

    private String apiId;
    private String invocationClazz;

    /**
     * Both values come straight from the JSON keys apiId and invocationClazz. The setters can
     * change them later, but DataServiceHandler resolves the invocation only once, in its
     * constructor.
     */
    @JsonCreator
    public DataServiceConfigEntity(@JsonProperty("apiId") String apiId,
                                   @JsonProperty("invocationClazz") String invocationClazz) {
        this.apiId = apiId;
        this.invocationClazz = invocationClazz;
    }

    public String getApiId() {
        return apiId;
    }

    public void setApiId(String apiId) {
        this.apiId = apiId;
    }

    public String getInvocationClazz() {
        return invocationClazz;
    }

    public void setInvocationClazz(String invocationClazz) {
        this.invocationClazz = invocationClazz;
    }
}
