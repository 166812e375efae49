/*
 * Storage contract for the global black and white list object: save and load.
 */
package com.fr.dp.service.global.domain.repository;

import com.fr.dp.service.global.domain.dataobject.BlackWhiteListDO;

public interface DataServiceGlobalRepository {
    void saveBlackWhiteList(BlackWhiteListDO blackWhiteListDO);

    BlackWhiteListDO getBlackWhiteList();
}
