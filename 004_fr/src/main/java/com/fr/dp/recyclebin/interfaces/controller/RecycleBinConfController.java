/*
 * Exposes HTTP endpoints under fdl/dev/recyclebin for reading and saving recycle bin capacities,
 * both behind the cookie login check and the admin authority annotation. Before saving, the
 * current record count of each of four modules is compared with the submitted limits. The counts
 * come from RecycleBinService beans picked by qualifier, and the whole save is refused if any
 * module already holds more. Every failure is logged and returned as a failed DPResponse carrying
 * a message key specific to the endpoint.
 */
package com.fr.dp.recyclebin.interfaces.controller;

import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.dp.auth.aspect.annotation.AuthorityEntry;
import com.fr.dp.controller.DPResponse;
import com.fr.dp.controller.ResponseUtils;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.dp.recyclebin.error.RecycleBinError;
import com.fr.dp.recyclebin.service.RecycleBinConfService;
import com.fr.dp.recyclebin.service.RecycleBinService;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping("fdl/dev/recyclebin")
public class RecycleBinConfController {

    @Autowired
    private RecycleBinConfService recycleBinConfService;

    /**
     * Each qualified service backs one module's bin. checkCapacity compares their counts with the
     * map keys dataDev, pipeline, serviceApi and serviceApp.
     */
    @Autowired
    @Qualifier("dataDevRecycleBinService")
    private RecycleBinService dataDevRecycleBinService;

    @Autowired
    @Qualifier("pipelineRecycleBinService")
    private RecycleBinService pipelineRecycleBinService;

    @Autowired
    @Qualifier("dataServiceApiRecycleBinService")
    private RecycleBinService dataServiceApiRecycleBinService;

    @Autowired
    @Qualifier("dataServiceAppRecycleBinService")
    private RecycleBinService dataServiceAppRecycleBinService;

    @RequestMapping(value = "/capacity/get",
            method = RequestMethod.GET)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "adminAuthorityEntityService")
    public DPResponse<?> getCapacity(HttpServletRequest request, HttpServletResponse response) {
        try {
            // Returns whatever recycleBinConfService reports as the capacity setting, wrapped in a
            // success response.
            return ResponseUtils.responseSuccess(recycleBinConfService.getCapacity());
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Common_Recycle_Bin_Get_Capacity", e);
        }
    }


    @RequestMapping(value = "/capacity/save",
            method = RequestMethod.POST)
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @AuthorityEntry(serviceName = "adminAuthorityEntityService")
    public DPResponse<?> saveCapacity(HttpServletRequest request, HttpServletResponse response,
                                      @RequestBody Map<String, Integer> capacity) {
        try {
            // 保存前检查目前容量不能超出所设置的容量
            checkCapacity(capacity);
            // Reached only when checkCapacity passed, so a rejected request leaves the stored
            // capacities untouched.
            recycleBinConfService.setCapacity(capacity);
            return ResponseUtils.responseSuccess();
        } catch (Exception e) {
            DPLogger.getLogger().error(e.getMessage(), e);
            return ResponseUtils.responseFail("FDL_Common_Recycle_Bin_Save_Capacity", e);
        }
    }

    // 现在的容量不能设置得小于目前实际容量的大小
    private void checkCapacity(Map<String, Integer> capacity) {
        // All four counts are read before any comparison. A limit equal to the count passes: with
        // 120 records, dataDev 120 is accepted while dataDev 100 throws CAPACITY_IS_TOO_SMALL. A
        // key missing from the map unboxes null and throws NullPointerException, which
        // saveCapacity also turns into a failed response.
        int dataDevCount = dataDevRecycleBinService.count();
        int pipelineCount = pipelineRecycleBinService.count();
        int dataServiceApiCount = dataServiceApiRecycleBinService.count();
        int dataServiceAppCount = dataServiceAppRecycleBinService.count();
        if (dataDevCount > capacity.get("dataDev")
                || pipelineCount > capacity.get("pipeline")
                || dataServiceApiCount > capacity.get("serviceApi")
                || dataServiceAppCount > capacity.get("serviceApp")) {
            throw FineDPException.asException(RecycleBinError.CAPACITY_IS_TOO_SMALL);
        }
    }

}
