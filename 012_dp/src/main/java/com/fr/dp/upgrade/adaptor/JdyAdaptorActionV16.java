/*
 * Upgrade step for version V16 of the DATASOURCE module that fills in missing settings on
 * Jiandaoyun connections. Where deployMode is empty it sets SAAS, and where baseUrl is empty it
 * sets the public Jiandaoyun API address. Only connections where at least one field was filled are
 * saved back through ConnectionProcessorFactory under their own id. A save failure is rethrown as
 * JdyErrorCode.CONNECTION_UPGRADE_ERROR without logging, which stops the loop.
 */
package com.fr.dp.upgrade.adaptor;

import com.fr.data.impl.Connection;
import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;
import com.fr.decision.webservice.v10.datasource.connection.processor.impl.ConnectionProcessorFactory;
import com.fr.dp.connect.jdy.JdyConnection;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.JdyErrorCode;
import com.fr.dp.upgrade.adaptor.action.AdaptorAction;
import com.fr.dp.util.StringUtils;
import com.fr.dp.version.DPVersion;
import com.fr.file.ConnectionConfig;
import com.fr.third.springframework.stereotype.Component;

import java.util.Map;

/**
 * Jdy 连接升级
 * 补全部署模式deployMode和私有化地址baseurl
 */
@Component
public class JdyAdaptorActionV16 implements AdaptorAction<Map<String, Object>> {

    public DPVersion getVersion() {
        return DPVersion.V16;
    }


    public AdaptorModule module() {
        return AdaptorModule.DATASOURCE;
    }


    @Override
    public void doAction(DPVersion sourceVersion, Map<String, Object> dataMap) {
        Map<String, Connection> connections = ConnectionConfig.getInstance().getConnections();
        for (Connection conn : connections.values()) {
            if (conn instanceof JdyConnection) {
                JdyConnection jdyConnection = (JdyConnection) conn;
                // Tracks whether any field was filled, so connections that already have both
                // values are not written again.
                boolean shouldUpdate = false;
                // Each field is checked on its own. Example: with a deploy mode set but no base
                // URL, only the URL is filled, and the connection is still saved.
                if (StringUtils.isEmpty(jdyConnection.getDeployMode())) {
                    jdyConnection.setDeployMode("SAAS");
                    shouldUpdate = true;
                }
                if (StringUtils.isEmpty(jdyConnection.getBaseUrl())){
                    jdyConnection.setBaseUrl("https://api.jiandaoyun.com/api");
                    shouldUpdate = true;
                }
                if (shouldUpdate) {
                    ConnectionInfoBean bean = null;
                    try {
                        // The connection object itself is passed, because its type stays the same
                        // and only the two fields change in place.
                        bean = ConnectionProcessorFactory.createConnectionInfoBean(jdyConnection.getId(), jdyConnection);
                        ConnectionProcessorFactory.updateConnection(bean.getConnectionName(), bean);
                    } catch (Exception e) {
                        throw FineDPException.asException(JdyErrorCode.CONNECTION_UPGRADE_ERROR, e);
                    }
                }
            }
        }
    }
}
