/*
 * Wraps an FTP connection configuration and picks the matching client each time one is requested,
 * based on the configured type.
 */
package com.fr.dp.datasource.connection;

import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.connect.ftp.FTPConnection;
import com.fr.dp.datasource.annotation.NRdbmsConnection;
import com.fr.dp.datasource.client.DPClient;
import com.fr.dp.datasource.client.DPFTPClient;
import com.fr.dp.datasource.client.DPSFTPClient;

@DPBean
@DPScope("prototype")
@NRdbmsConnection(dsType = "ftp")
public class DPFTPConnection extends AbstractNRdbmsConnection<FTPConnection> {

    public DPFTPConnection(FTPConnection connection) {
        super(connection);
    }

    @Override
    public DPClient getDPClient() {
        // valueOf needs the exact name of an enum constant, so an unknown type string throws
        // IllegalArgumentException. Every type other than FTP falls through to the SFTP client.
        FTPType ftpType = FTPType.valueOf(connection.getType());
        switch (ftpType) {
            case FTP:
                return new DPFTPClient(getConnectionConf());
            default:
                return new DPSFTPClient(getConnectionConf());
        }
    }
}
