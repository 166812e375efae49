/*
 * Registers, as a prototype-scoped bean under the "file" key, a data source whose behaviour all
 * comes from FileDatasource. Only the display type name is set here.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.ds.file.FileDatasource;

@DPBean
@DPScope("prototype")
@Datasource
public class ServerLocalFileDatasource extends FileDatasource {

    public ServerLocalFileDatasource(String[] stepClasses, PluginType[] stepTypes) {
        super("file", stepClasses, stepTypes);
    }

    @Override
    public String dsTypeName() {
        // Returns the type-name key. The "file" key is shared with
        // ServerLocalFileDatasourceFacade.
        return "FDL_Datasource-Server_Local_Directory";
    }
}
