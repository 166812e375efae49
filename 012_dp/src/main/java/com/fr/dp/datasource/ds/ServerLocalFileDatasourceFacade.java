/*
 * Registers the Spring facade for the "file" key and passes VT4DP.DATASOURCE_FILE to the facade
 * base.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.facade.AbstractDatasourceFacade;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

@Component
public class ServerLocalFileDatasourceFacade extends AbstractDatasourceFacade {
    public ServerLocalFileDatasourceFacade() {
        super("file", VT4DP.DATASOURCE_FILE);
    }
}
