/*
 * Facade component for the ftp datasource key, tied to the file datasource license item.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.datasource.facade.AbstractDatasourceFacade;
import com.fr.dp.license.VT4DP;
import com.fr.third.springframework.stereotype.Component;

@Component
public class FtpSftpDatasourceFacade extends AbstractDatasourceFacade {

    public FtpSftpDatasourceFacade() {
        super("ftp", VT4DP.DATASOURCE_FILE);
    }

}
