/*
 * Saving stores the black and white IP list through the repository and then pushes the same DTO to
 * the gateway adaptor. Reading converts the stored object back into a DTO.
 */
package com.fr.dp.service.global.application.service;

import com.fr.dp.service.adaptor.GatewayAdaptor;
import com.fr.dp.service.global.domain.dataobject.BlackWhiteListDO;
import com.fr.dp.service.global.domain.repository.DataServiceGlobalRepository;
import com.fr.dp.service.global.interfaces.dto.BlackWhiteListDTO;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;

@Service
public class DataServiceGlobalServiceImpl implements DataServiceGlobalService {

    @Autowired
    private DataServiceGlobalRepository globalRepository;

    @Autowired
    private GatewayAdaptor adaptor;

    @Override
    public void saveBlackWhiteList(BlackWhiteListDTO dto) {
        globalRepository.saveBlackWhiteList(BlackWhiteListDO.of(dto));
        // Runs only after the repository save returns, so the gateway is never sent a list whose
        // save threw an exception.
        adaptor.updateBlackWhiteList(dto);
    }


    @Override
    public BlackWhiteListDTO getBlackWhiteList() {
        return BlackWhiteListDTO.of(globalRepository.getBlackWhiteList());
    }

}
