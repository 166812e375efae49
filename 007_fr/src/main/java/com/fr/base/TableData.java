package com.fr.base;

import com.fr.data.TableDataSource;
import com.fr.data.impl.DataCacheKey;
import com.fr.general.data.DataModel;
import com.fr.script.Calculator;
import com.fr.stable.ParameterProvider;
import com.fr.stable.xml.XMLable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A named source of table data, turned into a data model with the values of its parameters.
 */
public interface TableData extends XMLable, Serializable, Cloneable {

    String getName();

    void setName(String name);

    /**
     * Parameters the data needs, with values from the calculator where it has them.
     */
    ParameterProvider[] getParameters(Calculator calculator);

    void setParameters(ParameterProvider[] parameters);

    DataModel createDataModel(Calculator calculator);

    /**
     * As createDataModel, for the query of the given name; the name is only a hint by default.
     */
    default DataModel createDataModel(Calculator calculator, String name) {
        return createDataModel(calculator);
    }

    /**
     * As createDataModel, with a query timeout in seconds.
     */
    DataModel createDataModelWithTimeout(Calculator calculator, int timeout);

    String[] getColumnNames(TableDataSource tableDataSource);

    /**
     * Records the columns of an expression that the current user may not see.
     */
    void registerNoPrivilege(ArrayList<String> availableList, String expression, String dsName);

    /**
     * Keeps only the columns of the given type.
     */
    void filterDataType(Class<?> filter);

    /**
     * Key of the cached data for the calculator's parameter values.
     */
    DataCacheKey getDataCacheKey(Calculator parentCalculator);

    Object clone() throws CloneNotSupportedException;
}
