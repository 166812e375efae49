/*
 * Converts JDY data sources between the JSON form (JDYConnectionBean) and JDYConnection objects.
 * convertToConnection copies the bean's fields, stores the apps list as a JSON string and resolves
 * the API key through tryDecryptApiKey, which reuses the saved key when the incoming one is empty
 * or masked and decrypts it otherwise. convertToData goes the other way, turning the apps string
 * back into a list of string maps and sending a non-empty key only as "********". A single shared
 * instance is exposed as KEY.
 */
package com.fr.decision.webservice.v10.datasource.connection.processor.impl;

import com.fr.data.impl.Connection;
import com.fr.data.impl.JDYConnection;
import com.fr.decision.privilege.TransmissionTool;
import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;
import com.fr.decision.webservice.bean.datasource.JDYConnectionBean;
import com.fr.file.ConnectionConfig;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.third.fasterxml.jackson.core.type.TypeReference;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class JDYConnectionProcessor extends AbstractConnectionTypeProcessor {

    public static final String CONNECTION_TYPE = "frjdy";

    public static final JDYConnectionProcessor KEY = new JDYConnectionProcessor();

    @Override
    public String processorType() {
        return "JDY";
    }

    @Override
    public List<String> acceptConnectionTypes() {
        return Collections.singletonList(CONNECTION_TYPE);
    }

    /**
     * Builds a new mutable list on every call rather than sharing one.
     */
    public List<Class<? extends Connection>> acceptConnections() {
        List<Class<? extends Connection>> cons = new ArrayList<>();
        cons.add(JDYConnection.class);
        return cons;
    }


    /**
     * 转换成连接
     *
     * @param bean 【入参】连接信息
     * @return 【出参】连接信息
     */
    @Override
    public Connection convertToConnection(ConnectionInfoBean bean) throws Exception {
        // A new ObjectMapper is created for each conversion.
        JDYConnectionBean jdyConnectionBean = new ObjectMapper().readValue(bean.getConnectionData(), JDYConnectionBean.class);
        JDYConnection jdyConnection = new JDYConnection();
        jdyConnection.setId(bean.getConnectionId());
        jdyConnection.setRetry(jdyConnectionBean.getRetry());
        jdyConnection.setCreator(jdyConnectionBean.getCreator());
        // The apps list is kept on the connection as a JSON string; convertToData parses it back
        // into a list of maps.
        jdyConnection.setApps(new ObjectMapper().writeValueAsString(jdyConnectionBean.getApps()));
        jdyConnection.setTimeZone(jdyConnectionBean.getTimeZone());
        jdyConnection.setDeployMode(jdyConnectionBean.getDeployMode());
        jdyConnection.setAutoTimeZone(jdyConnectionBean.isAutoTimeZone());
        jdyConnection.setBaseUrl(jdyConnectionBean.getBaseUrl());
        String apiKey = jdyConnectionBean.getApiKey();
        String oldName;
        // The id, when present, wins over the name as the key used to find the saved connection's
        // API key.
        if (StringUtils.isNotEmpty(bean.getConnectionId())) {
            oldName = bean.getConnectionId();
        } else {
            oldName = bean.getConnectionName();
        }
        jdyConnection.setApiKey(tryDecryptApiKey(oldName,apiKey));
        jdyConnection.setOpenSSL(jdyConnectionBean.isOpenSSL());
        jdyConnection.setCertFilePath(jdyConnectionBean.getCertFilePath());
        return jdyConnection;
    }

    private String tryDecryptApiKey(String connectionName, String apiKey) {
        try {
            // An empty or masked key is replaced by the saved connection's key; with no saved
            // connection the incoming value is returned unchanged.
            if (StringUtils.isEmpty(apiKey) || StringUtils.equals(apiKey, "********")) {
                JDYConnection savedConnection = (JDYConnection) ConnectionConfig.getInstance().getConnectionWithoutCheck(connectionName);
                if (savedConnection != null) {
                    return savedConnection.getApiKey();
                } else {
                    return apiKey;
                }
            }
            // A decryption result that is empty falls back to the raw value, and any exception
            // thrown in this method is logged and also leads to returning the raw value.
            String decryptedApiKey = TransmissionTool.decrypt(apiKey);
            if (StringUtils.isNotEmpty(decryptedApiKey)) {
                return decryptedApiKey;
            } else {
                return apiKey;
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e, e.getMessage());
        }
        return apiKey;
    }

    /**
     * 转换成连接数据
     *
     * @param connection 【入参】连接
     * @return 【出参】连接信息
     */
    public ConnectionInfoBean convertToData(Connection connection) throws Exception {
        JDYConnection jdyConnection = (JDYConnection) connection;
        ConnectionInfoBean bean = new ConnectionInfoBean();
        JDYConnectionBean jdyConnectionBean = new JDYConnectionBean();
        jdyConnectionBean.setRetry(jdyConnection.getRetry());
        jdyConnectionBean.setCreator(jdyConnection.getCreator());
        // Parsing expects the stored apps string to be a JSON array of objects with string values.
        jdyConnectionBean.setApps(new ObjectMapper().readValue(jdyConnection.getApps(), new TypeReference<List<Map<String, String>>>() {
        }));
        jdyConnectionBean.setTimeZone(jdyConnection.getTimeZone());
        jdyConnectionBean.setDeployMode(jdyConnection.getDeployMode());
        jdyConnectionBean.setAutoTimeZone(jdyConnection.isAutoTimeZone());
        jdyConnectionBean.setBaseUrl(jdyConnection.getBaseUrl());
        // An empty key stays empty and any other key becomes "********", the mask tryDecryptApiKey
        // swaps back for the saved key.
        jdyConnectionBean.setApiKey(StringUtils.isEmpty(jdyConnection.getApiKey()) ? "" : "********");
        jdyConnectionBean.setOpenSSL(jdyConnection.isOpenSSL());
        jdyConnectionBean.setCertFilePath(jdyConnection.getCertFilePath());
        bean.setConnectionData(new ObjectMapper().writeValueAsString(jdyConnectionBean));
        bean.setConnectionType(CONNECTION_TYPE);
        return bean;
    }
}
