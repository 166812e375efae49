/*
 * File datasource registered under the key ftp and shown as FTP/SFTP; all file handling comes from
 * FileDatasource, and this class only supplies the key and display name.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.ds.file.FileDatasource;

@DPBean
@DPScope(value = "prototype")
@Datasource
public class FtpSftpDatasource extends FileDatasource {

    public FtpSftpDatasource(String[] nodes, PluginType[] supportedPlugTypes) {
        super("ftp", nodes, supportedPlugTypes);
    }

    @Override
    public String dsTypeName() {
        return "FTP/SFTP";
    }

}
