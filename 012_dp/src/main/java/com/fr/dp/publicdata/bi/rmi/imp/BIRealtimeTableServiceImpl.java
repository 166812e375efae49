/*
 * Handles realtime table work on a BI server: fetching lake link config, creating or resolving a
 * lake table identifier, and switching tables between realtime and timed update. Each call is a
 * POST through the shared HTTP base with no user id. Identifier replies are read into a private
 * bean and turned into a TableIdentifier. A static block also subscribes to the
 * switch-to-database-table event, so other code can request a timed switch by dispatching that
 * event.
 */
package com.fr.dp.publicdata.bi.rmi.imp;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.lake.TableIdentifier;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.event.PublicDataEvent;
import com.fr.dp.interfaces.domain.beans.TableIdBean;
import com.fr.dp.interfaces.domain.beans.TableIdsBean;
import com.fr.dp.log.DPLogger;
import com.fr.dp.publicdata.bi.rmi.BIRealtimeTableService;
import com.fr.dp.util.Configuration;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.third.springframework.stereotype.Service;

import java.util.List;

@Service
public class BIRealtimeTableServiceImpl extends AbstractBIHttpConnection implements BIRealtimeTableService {

    static {
        // Registered once, when the class loads. The listener gets the service through
        // DPServiceFactory rather than using this instance, and reads connName and tableIdList
        // from the event's Configuration. It writes the outcome back into that same object under
        // "success" so the dispatching side can read it. An exception is logged and reported as
        // false instead of being passed on.
        EventDispatcher.listen(PublicDataEvent.SWITCH_TO_DB_TABLE, new Listener<Configuration>() {
            @Override
            public void on(Event event, Configuration configuration) {
                BIRealtimeTableService realtimeTableService = DPServiceFactory.getService(BIRealtimeTableService.class);
                String connName = configuration.getString("connName");
                List<String> tableIdList = configuration.getList("tableIdList", String.class);
                boolean success = true;
                try {
                    success = realtimeTableService.switchTimedTable(tableIdList, connName);
                } catch (Exception e) {
                    success = false;
                    DPLogger.getLogger().error(e.getMessage(), e);
                }
                configuration.set("success", success);
            }
        });
    }

    @Override
    public Config getLakeLinks(String connName) {
        // POST with no body; the data field is parsed straight into a polars Config.
        return executeTableOperation(null, postOperation, connName, null, "/realtime/data/links", Config.class, "get polar lake config failed");
    }

    @Override
    public TableIdentifier lakeCreate(String tableId, String connName) {
        // The reply's three name fields are passed to TableIdentifier.create in tablespace,
        // schema, table order.
        BIRealtimeTableServiceImpl.TableIdentifierBean bean = executeTableOperation(new TableIdBean(tableId),
                postOperation, connName, null,
                "/realtime/data/table/create", BIRealtimeTableServiceImpl.TableIdentifierBean.class,
                "create polars lake table failed");
        return TableIdentifier.create(bean.getTableSpaceName(), bean.getSchemaName(), bean.getTableName());
    }

    @Override
    public boolean switchRealtimeTable(String tableId, String connName) {
        // The reply data is a JSON boolean, unboxed for the caller.
        return executeTableOperation(new TableIdBean(tableId),
                postOperation, connName, null,
                "/realtime/data/table/switch/realtime", Boolean.class,
                "switch to real time table failed")
                .booleanValue();
    }

    @Override
    public boolean switchTimedTable(List<String> tableIdList, String connName) {
        // All ids go in one TableIdsBean, so a single request covers the whole list.
        return executeTableOperation(new TableIdsBean(tableIdList), postOperation, connName, null,
                "/realtime/data/table/switch/timed", Boolean.class, "switch to db table failed")
                .booleanValue();
    }

    @Override
    public TableIdentifier getTableIdentifier(String tableId, String connName) {
        // Same request shape as lakeCreate but against the identifier endpoint, resolving an
        // existing table instead of creating one.
        BIRealtimeTableServiceImpl.TableIdentifierBean bean = executeTableOperation(new TableIdBean(tableId),
                postOperation, connName, null,
                "/realtime/data/table/identifier", BIRealtimeTableServiceImpl.TableIdentifierBean.class,
                "get table identifier failed");
        return TableIdentifier.create(bean.getTableSpaceName(), bean.getSchemaName(), bean.getTableName());
    }

    /**
     * Jackson target for identifier replies; the setters let the ObjectMapper fill the fields by
     * property name.
     */
    private static class TableIdentifierBean {

        private String tableSpaceName;
        private String schemaName;
        private String tableName;

        public String getTableSpaceName() {
            return tableSpaceName;
        }

        public void setTableSpaceName(String tableSpaceName) {
            this.tableSpaceName = tableSpaceName;
        }

        public String getSchemaName() {
            return schemaName;
        }

        public void setSchemaName(String schemaName) {
            this.schemaName = schemaName;
        }

        public String getTableName() {
            return tableName;
        }

        public void setTableName(String tableName) {
            this.tableName = tableName;
        }
    }

}
