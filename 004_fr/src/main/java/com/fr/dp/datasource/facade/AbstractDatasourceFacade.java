/*
 * Base for datasource facades that holds the type key, the license item that gates it, and the
 * datasource looked up once from the shared container. License queries delegate to the VT4DP
 * value. Table attributes combine the connection's primary-key support with a code covering every
 * conflict strategy. The two table-type listings throw until a subclass overrides them.
 */
package com.fr.dp.datasource.facade;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.container.DSContainer;
import com.fr.dp.datasource.ds.DPDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.domain.valueobject.TableSpecialAttributesBean;
import com.fr.dp.license.VT4DP;

import java.util.Arrays;
import java.util.List;

public abstract class AbstractDatasourceFacade implements DatasourceFacade {

    private final String dsType;
    private final VT4DP vt4DP;
    protected final DPDatasource datasource;

    public AbstractDatasourceFacade(String dsType, VT4DP vt4DP) {
        this.dsType = dsType;
        this.vt4DP = vt4DP;
        // The lookup happens only at construction, so if the container has no entry for dsType
        // yet, the field holds null for the life of the facade.
        this.datasource = DSContainer.getInstance().getDatasourceMap().get(dsType);
    }

    public AbstractDatasourceFacade(String dsType) {
        this.dsType = dsType;
        // Without an explicit license item, the facade is gated by BASIC_DATASOURCE.
        this.vt4DP = VT4DP.BASIC_DATASOURCE;
        this.datasource = DSContainer.getInstance().getDatasourceMap().get(dsType);
    }

    @Override
    public String dsType() {
        return dsType;
    }

    @Override
    public boolean isSupport() {
        return this.vt4DP.isSupport();
    }

    @Override
    public void checkSupport() {
        this.vt4DP.checkSupport();
    }

    @Override
    public TableSpecialAttributesBean getTableAttributeBean(String connName, DBTable dbTable, String tableType) {
        // Asks the pooled connection for connName on each call; dbTable and tableType are not
        // consulted in this base version.
        boolean supportedPK = DPConnectionPool.getRdbmsConnection(connName).isSupportedPK();
        // Passing every ConflictStrategy value makes the resulting code advertise all strategies
        // as supported.
        int supportConflictStrategy = TableSpecialAttributesBean.ConflictStrategy
                .getSupportStrategyCode(Arrays.asList(TableSpecialAttributesBean.ConflictStrategy.values()));

        return new TableSpecialAttributesBean(
                supportedPK,
                true,
                supportConflictStrategy
        );
    }

    @Override
    public List<String> getSupportTableType(String connName) {
        // Subclasses that offer table sync types must override this.
        throw new UnsupportedOperationException();
    }

    @Override
    public List<String> getRealtimeSupportTableType(String connName) {
        throw new UnsupportedOperationException();
    }
}
