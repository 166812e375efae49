/*
 * Handles JNDI data connections by converting between a ConnectionInfoBean, whose connection data
 * is JSON of a JNDIConnectionBean, and a JNDIDatabaseConnection, using one Jackson ObjectMapper
 * for both directions. Adding, updating and testing a connection first run a license check. When
 * the license limits database types, that check logs and throws. Otherwise the work passes to the
 * shared base-class logic. The private constructor means code outside the class reaches the
 * processor only through KEY.
 */
package com.fr.decision.webservice.v10.datasource.connection.processor.impl;

import com.fr.data.impl.Connection;
import com.fr.data.impl.JNDIDatabaseConnection;
import com.fr.decision.webservice.bean.datasource.ConnectionInfoBean;
import com.fr.decision.webservice.bean.datasource.JNDIConnectionBean;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.regist.FRCoreContext;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class JNDIConnectionProcessor extends AbstractConnectionTypeProcessor {
    /**
     * Type tag that convertToData writes into each bean and that acceptConnectionTypes reports, so
     * stored beans match the accepted type.
     */
    public static final String CONNECTION_TYPE = "jndi";

    /**
     * Shared instance; because the constructor is private, other classes obtain the processor only
     * here.
     */
    public static final JNDIConnectionProcessor KEY = new JNDIConnectionProcessor();

    private ObjectMapper mapper = new ObjectMapper();

    private JNDIConnectionProcessor(){}

    @Override
    public String processorType() {
        // Processor identifier, upper-case and distinct from the lower-case CONNECTION_TYPE tag.
        return "JNDI";
    }

    @Override
    public List<String> acceptConnectionTypes() {
        return Collections.singletonList(CONNECTION_TYPE);
    }

    public List<Class<? extends Connection>> acceptConnections() {
        // A new mutable list is built on every call, so a caller that modifies it affects no other
        // caller.
        List<Class<? extends Connection>> cons = new ArrayList<Class<? extends Connection>>();
        cons.add(JNDIDatabaseConnection.class);
        return cons;
    }

    @Override
    public boolean addConnection(final ConnectionInfoBean bean) throws Exception {
        // The license check runs before super is called, so a limited license throws before the
        // base class does any work.
        validateJndiLimited();
        return super.addConnection(bean);
    }

    @Override
    public boolean updateConnection(final String oldName, ConnectionInfoBean bean) throws Exception {
        validateJndiLimited();
        return super.updateConnection(oldName, bean);
    }

    @Override
    public void testConnection(final Connection connection) throws Exception {
        validateJndiLimited();
        super.testConnection(connection);
    }

    private void validateJndiLimited(){
        // On a restricted license JNDI is refused: the localized text is logged, but the thrown
        // RuntimeException carries only the message key.
        if(FRCoreContext.getLicense().limitDatabaseType()){
            FineLoggerFactory.getLogger().error(InterProviderFactory.getProvider().getLocText("Fine-Datasource_JNDI_Not_Supported"));
            throw new RuntimeException("Fine-Datasource_JNDI_Not_Supported");
        }
    }

    @Override
    public Connection convertToConnection(final ConnectionInfoBean bean) throws Exception {
        // connectionData must be JSON matching JNDIConnectionBean; malformed input makes readValue
        // throw out of this method.
        JNDIConnectionBean jndiConnectionBean = mapper.readValue(bean.getConnectionData(), JNDIConnectionBean.class);
        JNDIDatabaseConnection connection = new JNDIDatabaseConnection();
        connection.setJNDIName(jndiConnectionBean.getJndiName());
        // The context map is copied into a new Hashtable; a null map from the bean makes this
        // constructor throw NullPointerException.
        connection.setContextHashtable(new Hashtable<String, String>(jndiConnectionBean.getContextHashtable()));
        connection.setCreator(jndiConnectionBean.getCreator());
        connection.setOriginalCharsetName(jndiConnectionBean.getOriginalCharsetName());
        connection.setNewCharsetName(jndiConnectionBean.getNewCharsetName());
        return connection;
    }

    public ConnectionInfoBean convertToData(final Connection connection) throws Exception {
        // Unchecked cast: any connection other than a JNDIDatabaseConnection throws
        // ClassCastException here.
        JNDIDatabaseConnection jndiDatabaseConnection = (JNDIDatabaseConnection) connection;
        ConnectionInfoBean bean = new ConnectionInfoBean();
        JNDIConnectionBean jndiConnectionBean = new JNDIConnectionBean();
        jndiConnectionBean.setContextHashtable(jndiDatabaseConnection.getContextHashtable());
        jndiConnectionBean.setCreator(jndiDatabaseConnection.getCreator());
        jndiConnectionBean.setJndiName(jndiDatabaseConnection.getJNDIName());
        jndiConnectionBean.setNewCharsetName(jndiDatabaseConnection.getNewCharsetName());
        jndiConnectionBean.setOriginalCharsetName(jndiDatabaseConnection.getOriginalCharsetName());
        // Writes the same five fields that convertToConnection reads, as JSON, so the bean
        // converts back to an equal connection.
        bean.setConnectionData(mapper.writeValueAsString(jndiConnectionBean));
        bean.setConnectionType(CONNECTION_TYPE);
        return bean;
    }
}
