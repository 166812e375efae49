/*
 * Registers the "kafka" datasource kind under the message-queue license item and ties its single
 * pipeline read mode, reading a topic, to that same item.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.facade.AbstractDatasourceFacade;
import com.fr.dp.integration.datasource.RealtimeReadMode;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

import java.util.ArrayList;
import java.util.List;

@Component
public class KafkaDatasourceFacade extends AbstractDatasourceFacade {

    public KafkaDatasourceFacade() {
        super("kafka", VT4DP.DATASOURCE_MESSAGE_QUEUE);
    }

    @Override
    public List<String> supportPipelineReadMode() {
        List<String> readModes = new ArrayList<>();
        // When the item is not supported the list stays empty, so no read mode is offered.
        if (VT4DP.DATASOURCE_MESSAGE_QUEUE.isSupport()){
            readModes.add(RealtimeReadMode.KAFKA_TOPIC.getReadModeName());
        }
        return readModes;
    }

    @Override
    public void checkPipelineReadMode(String readMode) {
        // Only KAFKA_TOPIC triggers the support check, and other modes pass unchecked. A null
        // result from getReadMode would make the switch throw NullPointerException.
        final RealtimeReadMode readMode1 = RealtimeReadMode.getReadMode(readMode);
        switch (readMode1){
            case KAFKA_TOPIC :
                VT4DP.DATASOURCE_MESSAGE_QUEUE.checkSupport();
                break;
            default:
                break;
        }
    }
}
