/*
 * Base for message queue components: reports API level 2, matching its annotation, and uses the
 * concrete class name as provider mark.
 */
package com.fr.stable.fun.impl;

import com.fr.mq.api.MessageQueueComponent;
import com.fr.stable.fun.mark.API;

@API(level = 2)
public abstract class AbstractMessageQueueComponent extends AbstractProvider implements MessageQueueComponent {

    @Override
    public int currentAPILevel() {
        return 2;
    }

    @Override
    public String mark4Provider() {
        return this.getClass().getName();
    }
}
