/*
 * Serves the data service API recycle bin under its own base path. It gives the shared recycle-bin
 * controller the API bin service and a type name, and restore requests use the API-specific
 * restore DTO.
 */
package com.fr.dp.service.recyclebin.interfaces.controller;

import com.fr.dp.catalog.interfaces.dto.ApiRestoreResourceDTO;
import com.fr.dp.recyclebin.interfaces.controller.RecycleBinController;
import com.fr.dp.recyclebin.service.RecycleBinService;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;

/**
 * @description 数据服务 API 的回收站
 */
@Controller
@RequestMapping("/fdl/service/recyclebin")
public class DataServiceApiRecycleBinController extends RecycleBinController<ApiRestoreResourceDTO> {

    /**
     * Picked by bean name, since several recycle-bin services share this type.
     */
    @Autowired
    @Qualifier("dataServiceApiRecycleBinService")
    private RecycleBinService<ApiRestoreResourceDTO> recycleBinService;

    @Override
    protected RecycleBinService getRecycleBinService() {
        return this.recycleBinService;
    }

    /**
     * Returned to the base controller as this bin's type name.
     */
    @Override
    protected String getTypeName() {
        return "FDL_DataService_Api_Name";
    }
}
