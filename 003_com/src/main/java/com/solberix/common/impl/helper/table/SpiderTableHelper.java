package com.solberix.common.impl.helper.table;

import com.solberix.common.api.vo.modify.TableModifyChangesVO;
import com.solberix.common.api.vo.table.TableModifyInputVO;
import com.solberix.common.exception.FineEngineException;
import com.solberix.common.impl.helper.table.context.TableSaveContext;

/**
 * Saves table configurations of the extract (spider) engine. The table configuration is kept by
 * the host program, which registers its saver when it starts.
 */
public final class SpiderTableHelper {

    private static volatile TableConfigSaver saver;

    private SpiderTableHelper() {
    }

    public static void registerSaver(TableConfigSaver tableConfigSaver) {
        saver = tableConfigSaver;
    }

    /**
     * @throws IllegalStateException when no saver has registered
     */
    public static TableModifyChangesVO saveTable(String parentId, TableModifyInputVO inputVO, TableSaveContext context) throws FineEngineException {
        TableConfigSaver current = saver;
        if (current == null) {
            throw new IllegalStateException("spider table config saver not registered");
        }
        return current.save(parentId, inputVO, context);
    }
}
