/*
 * Reads and saves the global black and white IP list of the data service.
 */
package com.fr.dp.service.global.application.service;

import com.fr.dp.service.global.interfaces.dto.BlackWhiteListDTO;

public interface DataServiceGlobalService {
    void saveBlackWhiteList(BlackWhiteListDTO dto);

    BlackWhiteListDTO getBlackWhiteList();
}
