/*
 * Gathers monitoring data for one gateway request and hands it to the monitor service. handle runs
 * when the handler executes and reads the shared GatewayContext for timing, request and response
 * details. It merges these with the API and app fields from the config entity into one
 * DataServiceMonitorInfo. Helper methods fall back to 0 or an empty string, so a missing header,
 * row count or error never stops collection. A failed submit is only logged.
 */
package com.fr.dp.gateway.core.handler.monitor;

import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.gateway.core.context.GatewayContext;
import com.fr.dp.gateway.core.handler.HandlerType;
import com.fr.dp.gateway.service.GatewayMonitorService;
import com.fr.dp.gateway.service.repository.entity.DataServiceMonitorInfo;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.I18nUtil;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.util.StringUtils;

import javax.servlet.http.HttpServletRequest;

public class MonitorCollectHandler implements MonitorHandler<MonitorCollectConfigEntity> {

    private final MonitorCollectConfigEntity configEntity;
    private final HandlerType<MonitorCollectConfigEntity, MonitorCollectHandler> handlerType;

    public MonitorCollectHandler(MonitorCollectConfigEntity configEntity,
                                 HandlerType<MonitorCollectConfigEntity, MonitorCollectHandler> handlerType) {
        this.configEntity = configEntity;
        this.handlerType = handlerType;
    }

    @Override
    public void handle(GatewayContext context) {
        // Latency runs from the context start time to the moment this handler runs, so handlers
        // after it are not counted; for example, start 1000 and now 1250 gives 250 ms.
        long serviceLatency = System.currentTimeMillis() - context.getStartTime();
        // Read from the context, with 0L passed as the fallback when no step has recorded this
        // value.
        long dataProcessLatency = context.getConfig("dataProcessLatency", 0L);
        DataServiceMonitorInfo monitorInfo = DataServiceMonitorInfo.of(configEntity.getApiId(),
                configEntity.getApiName(), configEntity.getApiUrl(), configEntity.getApiFolder(),
                configEntity.getAppId(), configEntity.getAppName(), context.getRequestId(), context.getRequestIp(),
                context.getRequestMethod(), context.getStartTime(), getRequestSize(context.getRequest()),
                context.getResponse().getStatusCode(),
                getResponseSize(context), getResponseRowCount(context), serviceLatency, dataProcessLatency,
                getErrorMsg(context), getException(context));

        // A rejected submit is logged as an error with the full info as JSON, and the request
        // itself is left untouched.
        if (!DPServiceFactory.getService(GatewayMonitorService.class).submit(monitorInfo)) {
            DPLogger.getLogger().error(String.format("Log data service query info error, info is: %s",
                    JsonUtil.toJsonString(monitorInfo)));
        }
    }

    private String getErrorMsg(GatewayContext context) {
        // Without an error type the message stays empty rather than being localized.
        if (StringUtils.isEmpty(context.getResponse().getErrorType())) {
            return "";
        }
        return I18nUtil.getLocText(context.getResponse().getErrorType());
    }

    private String getException(GatewayContext context) {
        if (StringUtils.isEmpty(context.getResponse().getException())) {
            return "";
        }
        // Null params become an empty array, so the localized text is built with no arguments.
        String[] params = context.getResponse().getParams() == null ? new String[0] : context.getResponse().getParams();
        return I18nUtil.getLocText(context.getResponse().getException(), params);
    }

    @Override
    public HandlerType<MonitorCollectConfigEntity, MonitorCollectHandler> getType() {
        return handlerType;
    }

    private long getRequestSize(HttpServletRequest request) {
        try {
            // A missing header gives null and a non-numeric value fails to parse; both throw, and
            // the catch turns them into 0.
            return Long.parseLong(request.getHeader("Content-Length"));
        } catch (Exception ignored) {
            return 0L;
        }
    }

    // Response size is not measured.
    private long getResponseSize(GatewayContext context) {
        return 0L;
    }

    private long getResponseRowCount(GatewayContext context) {
        try {
            // Failed responses report zero rows, whatever their data holds.
            if (context.getResponse().isFailed()) {
                return 0L;
            }
            // The rowCount entry goes through String.valueOf, so an Integer 42 becomes "42" and
            // then 42; an absent entry becomes "null" and fails to parse, giving 0.
            return Long.parseLong(String.valueOf(context.getResponse().getData().get("rowCount")));
        } catch (Exception ignored) {
            return 0L;
        }
    }
}
