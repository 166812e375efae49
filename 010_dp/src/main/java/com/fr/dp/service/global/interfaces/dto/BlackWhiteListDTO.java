/*
 * Request and response form of the black and white IP list, matching BlackWhiteListDO field for
 * field. Converting from the stored object falls back to a default when nothing is stored, so
 * readers always receive a DTO.
 */
package com.fr.dp.service.global.interfaces.dto;

import com.fr.dp.service.global.domain.dataobject.BlackWhiteListDO;
import com.fr.dp.service.work.domain.dataobject.IpInfo;

import java.util.Collections;
import java.util.List;

public class BlackWhiteListDTO {
    private String chosenType;
    private List<IpInfo> whiteList;
    private List<IpInfo> blackList;

    public static BlackWhiteListDTO of(BlackWhiteListDO blackWhiteListDO) {
        // The DAO returns null before the first save; this branch keeps the response non-null.
        if (blackWhiteListDO == null) {
            return ofDefault();
        }
        BlackWhiteListDTO dto = new BlackWhiteListDTO();
        dto.setChosenType(blackWhiteListDO.getChosenType());
        dto.setWhiteList(blackWhiteListDO.getWhiteList());
        dto.setBlackList(blackWhiteListDO.getBlackList());
        return dto;
    }

    public static BlackWhiteListDTO ofDefault() {
        BlackWhiteListDTO dto = new BlackWhiteListDTO();
        dto.setChosenType("");
        // Collections.emptyList() is immutable, so a caller that adds to these default lists gets
        // UnsupportedOperationException.
        dto.setBlackList(Collections.emptyList());
        dto.setWhiteList(Collections.emptyList());
        return dto;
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
