/*
 * A catalog tree node that also says whether the current user may edit it; getAuthNode builds one
 * from a plain NodeDTO.
 */
package com.fr.dp.catalog.interfaces.dto;

/**
 * tree 节点/实体
 *
 */
public class AuthNodeDTO extends NodeDTO {

    //是否拥有修改/删除/移动/重命名权限
    private boolean editable;

    /**
     * Copies the six node fields and sets editable from hasAuth. Any children of a TreeNodeDTO
     * argument are not carried over, so the result is always a leaf.
     */
    public static AuthNodeDTO getAuthNode(NodeDTO nodeDTO, boolean hasAuth) {

        AuthNodeDTO authNodeDTO = new AuthNodeDTO();
        authNodeDTO.setId(nodeDTO.getId());
        authNodeDTO.setName(nodeDTO.getName());
        authNodeDTO.setDescribe(nodeDTO.getDescribe());
        authNodeDTO.setType(nodeDTO.getType());
        authNodeDTO.setCheckState(nodeDTO.getCheckState());
        authNodeDTO.setPublishState(nodeDTO.getPublishState());
        authNodeDTO.setEditable(hasAuth);

        return authNodeDTO;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
