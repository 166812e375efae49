/*
 * Gives default answers for the optional parts of DatasourceFacade, so a subclass only has to
 * supply dsType, isSupport and checkSupport. By default there is no table attribute bean and there
 * are no supported table types, ordinary or realtime.
 */
package com.fr.plugin.dp.datasource.facade;

import com.fr.dp.datasource.facade.DatasourceFacade;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.domain.valueobject.TableSpecialAttributesBean;

import java.util.Collections;
import java.util.List;

/**
 * 一般只要继承本类，重写dsType(),isSupport,checkSupport即可
 *
 */
public abstract class PluginDatasourceFacade implements DatasourceFacade {

    public TableSpecialAttributesBean getTableAttributeBean(String connName, DBTable dbTable, String tableType) {
        // Null means there are no special attributes, so callers must check for it.
        return null;
    }

    public List<String> getSupportTableType(String connName){
        // Collections.emptyList is immutable, so callers cannot add types to it.
        return Collections.emptyList();
    }

    public List<String> getRealtimeSupportTableType(String connName){
        return Collections.emptyList();
    }
}
