/*
 * Exposes the shared recycle bin endpoints for data-development work under fdl/dev/recyclebin. It
 * reuses the inherited controller logic and plugs in the data-development recycle bin service and
 * a fixed type name key.
 */
package com.fr.dp.devwork.recyclebin.interfaces.controller;

import com.fr.dp.catalog.interfaces.dto.DefaultRestoreResourceDTO;
import com.fr.dp.recyclebin.interfaces.controller.RecycleBinController;
import com.fr.dp.recyclebin.service.RecycleBinService;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping(value = "fdl/dev/recyclebin")
public class DataDevRecycleBinController extends RecycleBinController<DefaultRestoreResourceDTO> {
    /**
     * The qualifier picks the data-development implementation when several RecycleBinService beans
     * exist.
     */
    @Autowired
    @Qualifier("dataDevRecycleBinService")
    private RecycleBinService<DefaultRestoreResourceDTO> recycleBinService;

    @Override
    protected RecycleBinService getRecycleBinService() {
        return this.recycleBinService;
    }

    @Override
    protected String getTypeName() {
        return "FDL_DataDev_Etl_Work_Name";
    }

}
