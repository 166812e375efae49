/*
 * Stored form of the black and white IP list setting: a chosen type plus a white list and a black
 * list of IpInfo entries. It is built from the DTO on save, and the DAO rebuilds it by parsing
 * JSON on read.
 */
package com.fr.dp.service.global.domain.dataobject;

import com.fr.dp.service.global.interfaces.dto.BlackWhiteListDTO;
import com.fr.dp.service.work.domain.dataobject.IpInfo;

import java.util.List;

public class BlackWhiteListDO {
    private String chosenType;
    private List<IpInfo> whiteList;
    private List<IpInfo> blackList;

    /**
     * Copies the three fields by reference. A null dto throws NullPointerException here, whereas
     * BlackWhiteListDTO.of accepts null.
     */
    public static BlackWhiteListDO of(BlackWhiteListDTO dto) {
        BlackWhiteListDO blackWhiteListDO = new BlackWhiteListDO();
        blackWhiteListDO.setChosenType(dto.getChosenType());
        blackWhiteListDO.setBlackList(dto.getBlackList());
        blackWhiteListDO.setWhiteList(dto.getWhiteList());
        return blackWhiteListDO;
    }

    public String getChosenType() {
        return chosenType;
    }

    public void setChosenType(String chosenType) {
        this.chosenType = chosenType;
    }

    public List<IpInfo> getWhiteList() {
        return whiteList;
    }

    public void setWhiteList(List<IpInfo> whiteList) {
        this.whiteList = whiteList;
    }

    public List<IpInfo> getBlackList() {
        return blackList;
    }

    public void setBlackList(List<IpInfo> blackList) {
        this.blackList = blackList;
    }
}
