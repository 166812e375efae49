/*
 * Adds an editable flag to the bound-API view. of builds a new instance, copies each BindApiDTO
 * field into it one by one and then sets the flag. A field later added to BindApiDTO must also be
 * copied here, or it keeps its default value.
 */
package com.fr.dp.service.mapping.interfaces.dto;

public class AuthBindApiDTO extends BindApiDTO {

    private boolean editable;

    public static AuthBindApiDTO of(BindApiDTO bindApiDTO, boolean editable) {
        AuthBindApiDTO authBindApiDTO = new AuthBindApiDTO();
        authBindApiDTO.setName(bindApiDTO.getName());
        authBindApiDTO.setCatalog(bindApiDTO.getCatalog());
        authBindApiDTO.setId(bindApiDTO.getId());
        authBindApiDTO.setDescription(bindApiDTO.getDescription());
        authBindApiDTO.setOnline(bindApiDTO.isOnline());
        authBindApiDTO.setRequestPath(bindApiDTO.getRequestPath());
        authBindApiDTO.setExpireTime(bindApiDTO.getExpireTime());
        authBindApiDTO.setRateLimit(bindApiDTO.getRateLimit());
        authBindApiDTO.setEditable(editable);
        return authBindApiDTO;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
