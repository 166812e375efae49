/*
 * Reassigns ids across a DPWorkBook: one pass lets each component record id mappings in a shared
 * map, a second applies that map to the expanded nodes and lines, and the same map then goes to a
 * service that updates related external objects.
 */
package com.fr.dp.devwork.work.util;

import com.fr.dp.context.DAOFactoryManager;
import com.fr.dp.devwork.work.DPWorkBook;
import com.fr.dp.devwork.work.component.api.ICoordinateComponent;
import com.fr.dp.services.ExternalDataDevWorkService;
import com.fr.dp.services.impl.ExternalDataDevWorkServiceImpl;

import java.util.HashMap;
import java.util.Map;

public class WorkIdUtil {

    /**
     * Fetched once from DAOFactoryManager when the class is initialised.
     */
    private static final ExternalDataDevWorkService EXTERNAL_DATA_DEV_WORK_SERVICE = (ExternalDataDevWorkService) DAOFactoryManager.getDAO(ExternalDataDevWorkServiceImpl.class);

    /**
     * The map must be filled by replaceId before changeWorkBookId and the external update read it.
     */
    public static void changeNodeIds(DPWorkBook workBook, Map<String, Object> externalJsonStrings) {
        Map<String,String> idMap = replaceId(workBook);
        changeWorkBookId(workBook, idMap);
        changeExternalJsonStrings(workBook, externalJsonStrings, idMap);
    }

    public static Map<String,String> replaceId(DPWorkBook workBook){
        Map<String, String> idMap = new HashMap<>();
        for (ICoordinateComponent component : workBook.expandNodes()) {
            // One map is shared, so entries added for earlier components are visible to later
            // ones.
            component.getComponent().replaceId(idMap);
        }
        return idMap;
    }

    public static void changeWorkBookId(DPWorkBook workBook, Map<String, String> idMap) {
        workBook.expandNodes().forEach(component -> component.getComponent().changeId(idMap));
        workBook.expandLines().forEach(line -> line.changeId(idMap));
    }

    private static void changeExternalJsonStrings(DPWorkBook workBook, Map<String, Object> externalJsonStrings, Map<String, String> idMap) {
        EXTERNAL_DATA_DEV_WORK_SERVICE.changeExternalObjsId(externalJsonStrings, workBook.getId(), idMap);
    }
}
