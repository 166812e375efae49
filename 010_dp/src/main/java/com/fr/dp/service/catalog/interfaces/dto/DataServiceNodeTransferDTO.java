/*
 * Carries a data service node for transfer: the base node fields plus its API info, a detail
 * property and the apps authorized on it. When JSON is parsed into this type, the detail field is
 * read through PropertyDeserializer rather than by default binding.
 */
package com.fr.dp.service.catalog.interfaces.dto;

import com.fr.dp.catalog.interfaces.dto.NodeTransferDTO;
import com.fr.dp.property.Property;
import com.fr.dp.property.serializer.PropertyDeserializer;
import com.fr.dp.service.mapping.interfaces.dto.AuthorizedAppDTO;
import com.fr.dp.service.work.domain.dataobject.APIInfo;
import com.fr.third.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.List;

public class DataServiceNodeTransferDTO extends NodeTransferDTO {
    private APIInfo apiInfo;
    @JsonDeserialize(using = PropertyDeserializer.class)
    private Property detail;
    private List<AuthorizedAppDTO> authorizedApps;

    /**
     * Fills the four inherited node fields through the base setters and then this class's three
     * fields. The objects and the list are stored as given, so later changes the caller makes to
     * them show through here.
     */
    public static DataServiceNodeTransferDTO of(String id, String version, String name,
                                                String type, APIInfo apiInfo,
                                                Property detail, List<AuthorizedAppDTO> authorizedApps) {
        DataServiceNodeTransferDTO transferDTO = new DataServiceNodeTransferDTO();
        transferDTO.setId(id);
        transferDTO.setVersion(version);
        transferDTO.setName(name);
        transferDTO.setType(type);
        transferDTO.setApiInfo(apiInfo);
        transferDTO.setDetail(detail);
        transferDTO.setAuthorizedApps(authorizedApps);
        return transferDTO;
    }

    public APIInfo getApiInfo() {
        return apiInfo;
    }

    public void setApiInfo(APIInfo apiInfo) {
        this.apiInfo = apiInfo;
    }

    public Property getDetail() {
        return detail;
    }

    public void setDetail(Property detail) {
        this.detail = detail;
    }

    public List<AuthorizedAppDTO> getAuthorizedApps() {
        return authorizedApps;
    }

    public void setAuthorizedApps(List<AuthorizedAppDTO> authorizedApps) {
        this.authorizedApps = authorizedApps;
    }
}
