/*
 * Dispatches operator construction by type string. Spring injects every StreamOperatorHandler bean
 * into the constructor, which indexes them by getType into a static map. The static handle method
 * then looks up the handler for a type and delegates to it.
 */
package com.fr.dp.etl.common.handler;

import com.fr.dp.datasource.record.Record;
import com.fr.dp.etl.common.operators.StreamOperator;
import com.fr.dp.etl.exeception.StreamErrorCode;
import com.fr.dp.etl.runtime.dp.execution.executiongraph.chain.FDLStreamOperatorWrapper;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.Configuration;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@Component
public class StreamOperatorHandlerManager {

    /**
     * This map is static and filled only by the constructor, so handle works only after the
     * container has created this bean.
     */
    private static Map<String, StreamOperatorHandler> handlerMap;

    @Autowired
    public StreamOperatorHandlerManager(List<StreamOperatorHandler> handlerList) {
        // Collectors.toMap throws IllegalStateException on a repeated key, so each handler's type
        // string must be unique.
        handlerMap = handlerList.stream().collect(Collectors.toMap(StreamOperatorHandler::getType, h -> h));
    }

    public static StreamOperator<Record> handle(String type, FDLStreamOperatorWrapper chainNode, Configuration configuration) {
        if (type == null || handlerMap.get(type) == null) {
            DPLogger.getLogger().debug(configuration.toJSON());
            String errorMessage = String.format("operator conf error, operator name:%s", configuration.getString("operatorName"));
            throw FineDPException.asException(StreamErrorCode.STREAM_ETL_CONFIG_ERROR, errorMessage);
        }
        return handlerMap.get(type).handle(chainNode, configuration);
    }
}
