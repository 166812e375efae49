/*
 * Serves the data service app folder recycle bin under a path separate from the API bin. It gives
 * the shared recycle-bin controller the app bin service and a type name, and restore requests use
 * the default restore DTO.
 */
package com.fr.dp.service.recyclebin.interfaces.controller;

import com.fr.dp.catalog.interfaces.dto.DefaultRestoreResourceDTO;
import com.fr.dp.recyclebin.interfaces.controller.RecycleBinController;
import com.fr.dp.recyclebin.service.RecycleBinService;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;

/**
 * 应用的文件夹回收站
 */
@Controller
@RequestMapping("/fdl/service/app/recyclebin")
public class DataServiceAppRecycleBinController extends RecycleBinController<DefaultRestoreResourceDTO> {

    /**
     * Picked by bean name so that the app bin service is injected, not the API one.
     */
    @Autowired
    @Qualifier("dataServiceAppRecycleBinService")
    private RecycleBinService recycleBinService;

    @Override
    protected RecycleBinService getRecycleBinService() {
        return this.recycleBinService;
    }

    /**
     * Returned to the base controller as this bin's type name.
     */
    @Override
    protected String getTypeName() {
        return "FDL_DataService_App_Name";
    }
}
