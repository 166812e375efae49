package com.fr.esd.query;

import java.io.Serializable;
import java.util.Objects;

/**
 * Key of a cached data set result: the data set's name, the data set itself and the evaluated
 * parameters it ran with. Keys are equal when name and parameters are equal.
 *
 * @param <T> the data set type
 * @param <P> the type of the evaluated parameters
 */
public class DSQueryEntity<T, P> implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String dsName;

    private final transient T tableData;

    private final P parameters;

    public DSQueryEntity(String dsName, T tableData, P parameters) {
        this.dsName = dsName;
        this.tableData = tableData;
        this.parameters = parameters;
    }

    public String getDsName() {
        return dsName;
    }

    /**
     * The data set; not kept when the key is serialized.
     */
    public T getTableData() {
        return tableData;
    }

    public P getParameters() {
        return parameters;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DSQueryEntity)) {
            return false;
        }
        DSQueryEntity<?, ?> that = (DSQueryEntity<?, ?>) o;
        return Objects.equals(dsName, that.dsName) && Objects.equals(parameters, that.parameters);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dsName, parameters);
    }

    @Override
    public String toString() {
        return "DSQueryEntity{" + dsName + ", " + parameters + "}";
    }
}
