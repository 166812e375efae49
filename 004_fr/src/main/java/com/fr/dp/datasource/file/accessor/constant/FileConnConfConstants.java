/*
 * Key names looked up in a file connection's configuration, plus a mode key used for FTP
 * connections.
 */
package com.fr.dp.datasource.file.accessor.constant;

public interface FileConnConfConstants {
    String path = "path";
    String username = "username";
    String password = "password";
    String host = "host";
    String port = "port";


    interface FTP {
        String mode = "mode";
    }

}
