/*
 * Base implementation for table data that keeps its data-source name, scope, strategy config and
 * desensitization config in Conf holders created through Holders, while its name is a plain
 * transient field. Several interface methods get empty or pass-through defaults, and
 * createDataModel and getParameters are left to subclasses. clone copies each holder, so a copy
 * does not share holder objects with the original. Subclasses read and write the desensitization
 * config through the two protected XML helpers.
 */
package com.fr.base;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;
import com.fr.data.TableDataSource;
import com.fr.data.desensitize.base.DesensitizationTableData;
import com.fr.data.desensitize.base.TableDataDesensitizationConfig;
import com.fr.data.impl.DataCacheKey;
import com.fr.data.impl.ParameterCacheKey;
import com.fr.esd.core.strategy.config.StrategyConfig;
import com.fr.esd.query.StrategicTableData;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;

public abstract class AbstractTableData extends UniqueKey implements StrategicTableData, DesensitizationTableData {
    private Conf<String> dsName = Holders.simple(null);
    /**
     * Scope is held as its integer type code, default 0; getScope maps it back with Scope.of and
     * setScope stores scope.getType().
     */
    private Conf<Integer> scope = Holders.simple(0);
    private Conf<StrategyConfig> strategyConfig = Holders.obj(null, StrategyConfig.class);

    /**
     * Starts with a fresh empty config rather than null, because writeDesensitizationConfig calls
     * writeXML on the held value directly.
     */
    private Conf<TableDataDesensitizationConfig> desensitizationConfig = Holders.obj(new TableDataDesensitizationConfig(), TableDataDesensitizationConfig.class);
    private static final long serialVersionUID = -413031104701852966L;

    /**
     * Transient, so it is not part of Java serialization; clone copies it explicitly.
     */
    private transient String name = StringUtils.EMPTY;

    @Override
    public String getDsName() {
        return this.dsName.get();
    }

    @Override
    public void setDsName(String dsName) {
        this.dsName.set(dsName);

    }

    @Override
    public StrategicTableData.Scope getScope() {
        return StrategicTableData.Scope.of(scope.get());
    }

    @Override
    public void setScope(StrategicTableData.Scope scope) {
        this.scope.set(scope.getType());

    }


    @Override
    public void setStrategyConfig(StrategyConfig strategyConfig) {
        this.strategyConfig.set(strategyConfig);
    }

    @Override
    public StrategyConfig getStrategyConfig() {
        return this.strategyConfig.get();
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setDesensitizationConfig(TableDataDesensitizationConfig desensitizationConfig) {
        this.desensitizationConfig.set(desensitizationConfig);
    }

    @Override
    public TableDataDesensitizationConfig getDesensitizationConfig() {
        return this.desensitizationConfig.get();
    }


    /**
     * Acts only when the reader sits on a child node tagged "Desensitizations", replacing the
     * whole config with a newly read one. Other tags are ignored, so a subclass can call this for
     * every child node in its own readXML.
     */
    protected void readDesensitizationConfig(XMLableReader reader) {
        if (reader.isChildNode()) {
            if (StringUtils.equals(reader.getTagName(), "Desensitizations")) {
                TableDataDesensitizationConfig desensitizationConfig = new TableDataDesensitizationConfig();
                desensitizationConfig.readXML(reader);
                setDesensitizationConfig(desensitizationConfig);
            }
        }
    }

    protected void writeDesensitizationConfig(XMLPrintWriter writer) {
        this.getDesensitizationConfig().writeXML(writer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly, which would leave both objects sharing the same
        // Conf holders; the lines below replace each holder with its own clone.
        AbstractTableData tableData = (AbstractTableData) super.clone();
        tableData.setName(name);
        tableData.dsName = (Conf<String>) this.dsName.clone();
        tableData.scope = (Conf<Integer>) this.scope.clone();
        tableData.strategyConfig = (Conf<StrategyConfig>) this.strategyConfig.clone();
        tableData.desensitizationConfig = (Conf<TableDataDesensitizationConfig>) this.desensitizationConfig.clone();
        return tableData;
    }

    @Override
    public String[] getColumnNames(TableDataSource tableDataSource) {
        // Returns an empty array by default.
        return new String[0];
    }

    @Override
    public void registerNoPrivilege(ArrayList<String> availableList, String expression, String dsName) {
        // dummy
    }

    @Override
    public DataModel createDataModelWithTimeout(Calculator calculator, int timeout) {
        // The timeout is ignored here; the call goes straight to createDataModel.
        return createDataModel(calculator);
    }

    @Override
    public void setParameters(ParameterProvider[] parameters) {
        // dummy
    }

    @Override
    public void filterDataType(Class<?> filter) {
        // dummy
    }

    @Override
    public DataCacheKey getDataCacheKey(Calculator parentCalculator) {
        // The key is built only from this table data's parameters as processed against the parent
        // calculator by Calculator.processParameters.
        return new ParameterCacheKey(Calculator.processParameters(parentCalculator, getParameters(parentCalculator)));
    }

}
