/*
 * Gateway step that runs a published data service for one request. It looks up the task in
 * ServiceWorkCache by the ApiId config value, executes it with the request's config map, and
 * stores the result as response data. Any exception is logged and turned into an internal server
 * error response that carries the exception text.
 */
package com.fr.dp.service.adaptor;

import com.fr.dp.gateway.core.context.GatewayContext;
import com.fr.dp.gateway.core.handler.main.GatewayInvocation;
import com.fr.dp.gateway.errorcode.GatewayRequestError;
import com.fr.dp.gateway.util.GatewayUtil;
import com.fr.dp.log.DPLogger;
import com.fr.dp.service.instance.application.service.DataPublishExecuteService;
import com.fr.dp.service.instance.application.service.ServiceWorkCache;
import com.fr.dp.service.instance.domain.entity.DataServiceTask;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;

/**
 * @Description: 数据发布执行
 **/
@Service
public class DataServiceInvocation implements GatewayInvocation {
    @Autowired
    private ServiceWorkCache workCache;
    @Override
    public void invoke(GatewayContext context) {
        try {
            // The API id comes from the request context's config, not from the request body.
            String id = (String) context.getConfig("ApiId");
            DataServiceTask serviceTask = workCache.get(id);
            context.setResponseData(DataPublishExecuteService.INSTANCE.execute(serviceTask, context.getConfigMap()));
        } catch (Exception e) {
            DPLogger.getLogger().error("DataService invoke error", e);
            context.responseError(GatewayRequestError.ServerError.INTERNAL_SERVER_ERROR);
            context.getResponse().setException(GatewayUtil.exceptionToString(e));
        }
    }
}
