/*
 * Registers the Spring facade for the "seaboxmpp" key and passes VT4DP.DATASOURCE_BIGDATA to the
 * shared facade base.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.facade.AbstractDatasourceFacade;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

@Component
public class SeaboxMPPDatasourceFacade extends AbstractDatasourceFacade {
    public SeaboxMPPDatasourceFacade() {
        super("seaboxmpp", VT4DP.DATASOURCE_BIGDATA);
    }
}
