/*
 * Binds the "pulsar" type key to the DATASOURCE_MESSAGE_QUEUE license item through the facade base
 * constructor.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.facade.AbstractDatasourceFacade;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

@Component
public class PulsarDatasourceFacade extends AbstractDatasourceFacade {
    public PulsarDatasourceFacade() {
        super("pulsar", VT4DP.DATASOURCE_MESSAGE_QUEUE);

    }
}
