/*
 * Adapts a local file connection to the non-RDBMS connection base under the "file" type.
 */
package com.fr.dp.datasource.connection;

import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.connect.file.LocalFileConnection;
import com.fr.dp.datasource.annotation.NRdbmsConnection;
import com.fr.dp.datasource.client.LocalFileClient;

@DPBean
@DPScope("prototype")
@NRdbmsConnection(dsType = "file")
public class DPLocalFileConnection extends AbstractNRdbmsConnection<LocalFileConnection> {

    public DPLocalFileConnection(LocalFileConnection connection) {
        super(connection);
    }

    @Override
    public LocalFileClient getDPClient() {
        // A new LocalFileClient is created from getConnectionConf() on every call. The narrowed
        // return type lets callers use it without a cast.
        return new LocalFileClient(getConnectionConf());
    }
}
