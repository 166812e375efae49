package com.fr.data;

import com.fr.base.AbstractTableData;
import com.fr.data.impl.NameDataModel;
import com.fr.script.Calculator;
import com.fr.stable.StringUtils;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A multi-result table data that keeps the results of its last run, so a single result can be
 * taken by name.
 */
public abstract class BaseMultiResultTableData<T extends NameDataModel> extends AbstractTableData implements MultiResultTableData<T> {

    private transient volatile List<T> dataModelList = Collections.emptyList();

    /**
     * Runs the query.
     */
    public abstract T[] initDataModels(Calculator calculator);

    @Override
    public T[] createDataModels(Calculator calculator) {
        T[] models = initDataModels(calculator);
        dataModelList = models == null ? Collections.<T>emptyList() : new ArrayList<T>(Arrays.asList(models));
        return models;
    }

    /**
     * @return the results of the last run
     */
    public List<T> getDataModelList() {
        return dataModelList;
    }

    /**
     * @param dataModelName the name of a result, alone or after a prefix and a separator
     *                      (e.g. "ds1_Table1")
     * @return the result of the last run with that name, null when there is none
     */
    public T createDataModel(Calculator calculator, String dataModelName) {
        if (StringUtils.isEmpty(dataModelName)) {
            return null;
        }
        for (T model : dataModelList) {
            String name = model.getName();
            if (name != null && (dataModelName.equals(name) || (dataModelName.length() > name.length()
                    && dataModelName.endsWith(name) && !Character.isLetterOrDigit(dataModelName.charAt(dataModelName.length() - name.length() - 1))))) {
                return model;
            }
        }
        return null;
    }

    /**
     * @return the names of the results of the last run, in their order
     */
    public List<String> getResultNames() {
        List<String> names = new ArrayList<String>(dataModelList.size());
        for (T model : dataModelList) {
            names.add(model.getName());
        }
        return names;
    }

    public void readXML(XMLableReader reader) {
        readDesensitizationConfig(reader);
    }

    public void writeXML(XMLPrintWriter writer) {
        writeDesensitizationConfig(writer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        BaseMultiResultTableData<T> cloned = (BaseMultiResultTableData<T>) super.clone();
        cloned.dataModelList = Collections.emptyList();
        return cloned;
    }
}
