/*
 * Serves the generic recycle bin endpoints for pipelines under /fdl/pipeline/recyclebin. It plugs
 * the pipeline recycle bin service, chosen by qualifier, and a pipeline type name key into the
 * base controller.
 */
package com.fr.dp.recyclebin.interfaces.controller;

import com.fr.dp.catalog.interfaces.dto.DefaultRestoreResourceDTO;
import com.fr.dp.recyclebin.service.RecycleBinService;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;

@RequestMapping(value = "/fdl/pipeline/recyclebin")
@Controller
public class PipelineRecycleBinController extends RecycleBinController<DefaultRestoreResourceDTO> {
    @Autowired
    @Qualifier("pipelineRecycleBinService")
    private RecycleBinService recycleBinService;

    @Override
    protected RecycleBinService getRecycleBinService() {
        return recycleBinService;
    }

    @Override
    protected String getTypeName() {
        // Returns a fixed key string that the base controller uses as the type name of the
        // resources it lists.
        return "FDL_Pipeline_Work_Name";
    }
}
