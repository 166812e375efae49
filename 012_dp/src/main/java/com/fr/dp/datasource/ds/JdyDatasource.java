/*
 * Serves as the datasource for the "jdy" kind. Samples, full reads and column metadata all come
 * from a JDYResultSet built over the caller's config map with a JdyRecordHandler. The other public
 * methods resolve a saved connection by name through ConnectionConfig and copy it into a
 * JdyConnectionBean with the API key decrypted. They then pass its base URL, key and SSL settings
 * to JdyRequest to list apps, entries or columns. Instances are prototype scoped, so each bean
 * holds its own record handler.
 */
package com.fr.dp.datasource.ds;

import com.fr.data.impl.Connection;
import com.fr.decision.privilege.TransmissionTool;
import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.connect.jdy.JdyConnection;
import com.fr.dp.connect.jdy.JdyConnectionBean;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.ds.handler.JdyRecordHandler;
import com.fr.dp.datasource.exception.DatasourceErrorCode;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.dp.datasource.record.Column;
import com.fr.dp.datasource.record.Record;
import com.fr.dp.datasource.rs.DPResultSet;
import com.fr.dp.datasource.rs.SampleDataResultSet;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.exception.JdyErrorCode;
import com.fr.dp.jdy.JdyColumnBean;
import com.fr.dp.jdy.JdyRequest;
import com.fr.dp.rs.JDYResultSet;
import com.fr.dp.sample.Sample;
import com.fr.dp.util.EncryptUtil;
import com.fr.dp.util.JsonUtil;
import com.fr.file.ConnectionConfig;

import java.util.List;
import java.util.Map;
import java.util.Objects;

@DPBean
@DPScope("prototype")
@Datasource
public class JdyDatasource extends AbstractNRdbmsDatasource {

    private JdyDatasource(String[] stepClasses, PluginType[] stepTypes) {
        super("jdy", stepClasses, stepTypes);

        // recordHandler is inherited; setting it here means every result set this instance builds
        // converts rows with the same JdyRecordHandler.
        recordHandler = new JdyRecordHandler();
    }

    @Override
    public String dsTypeName() {
        return "Dec-DP_Datasource_Jdy_Name";
    }

    @Override
    public String dsCategory() {
        return "jdy";
    }

    @Override
    public DPResultSet<Column, Record> streamSample(Map<String, Object> conf) {
        // The samples are parsed from the same conf map, and SampleDataResultSet pairs them with
        // an unrestricted JDYResultSet over that map.
        List<Sample> samples = parseSample(conf);
        return new SampleDataResultSet(new JDYResultSet(recordHandler, conf), samples);
    }

    @Override
    public DPResultSet<Column, Record> streamData(Map<String, Object> conf) {

        return new JDYResultSet(recordHandler, conf);
    }

    @Override
    public List<DialectMetaColumn> getColumnMetaData(Map conf) {
        // The result set is opened only to read its metadata and is closed by try-with-resources.
        // Any failure, including one thrown while closing, is rethrown as GET_COLUMN_ERROR.
        try (DPResultSet<Column, Record> resultSet = new JDYResultSet(recordHandler, conf)) {
            return resultSet.getMetaColumns();
        } catch (Exception e) {
            throw FineDPException.asException(DatasourceErrorCode.GET_COLUMN_ERROR, e);
        }
    }

    public List<Map<String, String>> getJdyEntryList(String connectionName, String appId) {
        // This method and getJdyColumns read the saved connection first, so an unknown or non-jdy
        // name fails in getJdyConnection before any request is sent.
        JdyConnectionBean bean = getJdyConnection(connectionName);
        String baseUrl = bean.getBaseUrl();
        return JdyRequest.getJdyEntryList(baseUrl, bean.getApiKey(), appId, bean.getSSLConf());
    }


    /**
     * Returns the app list stored with the saved connection; no remote request is made.
     */
    public List<Map<String, String>> getAppListFromConfig(String connectionName) {
        JdyConnectionBean jdyConnection = getJdyConnection(connectionName);
        return jdyConnection.getApps();
    }

    public List<Map<String, String>> getAppList(ConnectionInfoBean connectionBean) {
        com.fr.dp.connect.jdy.JdyConnectionBean bean = JsonUtil.parseToObject(connectionBean.getConnectionData(),
                com.fr.dp.connect.jdy.JdyConnectionBean.class);
        String apiKey;
        // When the submitted key is the default placeholder password, the real key is read from
        // the saved connection named by the connection id. Otherwise the submitted key is
        // decrypted with TransmissionTool. requireNonNull makes an unparsable connection body fail
        // with NullPointerException.
        if (WebServiceUtils.isDefaultPassword(Objects.requireNonNull(bean).getApiKey())) {
            apiKey = getJdyConnection(connectionBean.getConnectionId()).getApiKey();
        } else {
            apiKey = TransmissionTool.decrypt(bean.getApiKey());
        }
        return JdyRequest.getJdyAppList(bean.getBaseUrl(), apiKey, bean.getSSLConf().toJdySSLConf());
    }

    public List<JdyColumnBean> getJdyColumns(String connectionName, String appId, String entryId) {
        JdyConnectionBean bean = getJdyConnection(connectionName);
        return JdyRequest.getColumnList(bean.getBaseUrl(), bean.getApiKey(), appId, entryId, bean.getSSLConf());
    }

    /**
     * Fails with NO_DATA_RETURN when no connection has that name or the stored one is not a
     * JdyConnection.
     */
    private JdyConnectionBean getJdyConnection(String connectionName) {
        Connection connection = ConnectionConfig.getInstance().getConnection(connectionName);
        if (connection instanceof JdyConnection) {
            return convertToJDYConnectionBean(connection);
        } else {
            throw FineDPException.asException(JdyErrorCode.NO_DATA_RETURN);
        }
    }

    private JdyConnectionBean convertToJDYConnectionBean(Connection connection) {
        JdyConnection jdyConnection = (JdyConnection) connection;
        JdyConnectionBean jdyConnectionBean = new JdyConnectionBean();
        // The stored key is kept encrypted, so it is decrypted here before JdyRequest receives it.
        jdyConnectionBean.setApiKey(EncryptUtil.decrypt(jdyConnection.getApiKey(), "symmetric"));
        // The apps are stored as JSON text and parsed into a raw List, which getApps hands back as
        // a list of string maps.
        jdyConnectionBean.setApps(JsonUtil.parseToObject(jdyConnection.getApps(), List.class));
        jdyConnectionBean.setAutoTimeZone(jdyConnection.isAutoTimeZone());
        jdyConnectionBean.setTimeZone(jdyConnection.isAutoTimeZone() ? jdyConnection.getTimeZone() : "+00:00");
        jdyConnectionBean.setRetry(jdyConnection.getRetry());
        jdyConnectionBean.setDeployMode(jdyConnection.getDeployMode());
        jdyConnectionBean.setBaseUrl(jdyConnection.getBaseUrl());
        jdyConnectionBean.setCertFilePath(jdyConnection.getCertFilePath());
        jdyConnectionBean.setOpenSSL(jdyConnection.isOpenSSL());

        return jdyConnectionBean;
    }

}
