/*
 * Looks up a named connection in the global connection configuration and, when it is a
 * JdyConnection, copies its settings into a JdyConnectionBean. On the way the API key is decrypted
 * and the apps JSON is parsed into a list; any other connection type raises an error.
 */
package com.fr.dp.node.application.services.impl;

import com.fr.data.impl.Connection;
import com.fr.dp.connect.jdy.JdyConnection;
import com.fr.dp.connect.jdy.JdyConnectionBean;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.JdyErrorCode;
import com.fr.dp.node.application.services.JdyConfigService;
import com.fr.dp.util.EncryptUtil;
import com.fr.dp.util.JsonUtil;
import com.fr.file.ConnectionConfig;
import com.fr.third.springframework.stereotype.Service;

import java.util.List;

@Service
public class JdyConfigServiceImpl implements JdyConfigService {
    @Override
    public JdyConnectionBean getJdyConnection(String connectionName) {
        Connection connection = ConnectionConfig.getInstance().getConnection(connectionName);
        // instanceof is false for null, so a lookup that returns null ends in the same error
        // branch as a connection of another type.
        if (connection instanceof JdyConnection) {
            return convertToJDYConnectionBean(connection);
        } else {
            throw FineDPException.asException(JdyErrorCode.NO_DATA_RETURN);
        }
    }

    private JdyConnectionBean convertToJDYConnectionBean(Connection connection) {
        JdyConnection jdyConnection = (JdyConnection) connection;
        JdyConnectionBean jdyConnectionBean = new JdyConnectionBean();
        jdyConnectionBean.setApiKey(EncryptUtil.decrypt(jdyConnection.getApiKey(), "symmetric"));
        jdyConnectionBean.setApps(JsonUtil.parseToObject(jdyConnection.getApps(), List.class));
        jdyConnectionBean.setAutoTimeZone(jdyConnection.isAutoTimeZone());
        // When automatic time zone is off, the stored zone is ignored and +00:00 is used; for
        // example, autoTimeZone false with timeZone +08:00 yields +00:00.
        jdyConnectionBean.setTimeZone(jdyConnection.isAutoTimeZone() ? jdyConnection.getTimeZone() : "+00:00");
        jdyConnectionBean.setRetry(jdyConnection.getRetry());
        jdyConnectionBean.setDeployMode(jdyConnection.getDeployMode());
        jdyConnectionBean.setBaseUrl(jdyConnection.getBaseUrl());
        jdyConnectionBean.setOpenSSL(jdyConnection.isOpenSSL());
        jdyConnectionBean.setCertFilePath(jdyConnection.getCertFilePath());
        return jdyConnectionBean;
    }
}
