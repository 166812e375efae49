/*
 * Wraps the list of dependent sub-works waiting to be published, as authorization nodes; the list
 * stays null until it is given through the constructor or the setter.
 */
package com.fr.dp.devwork.work.interfaces.dto;

import com.fr.dp.catalog.interfaces.dto.AuthNodeDTO;

import java.util.List;

public class PublishSubWorkDTO {
    //待发布依赖任务信息
    private List<AuthNodeDTO> subWorks;

    public PublishSubWorkDTO() {
    }

    public PublishSubWorkDTO(List<AuthNodeDTO> subWorks) {
        this.subWorks = subWorks;
    }

    public List<AuthNodeDTO> getSubWorks() {
        return subWorks;
    }

    public void setSubWorks(List<AuthNodeDTO> subWorks) {
        this.subWorks = subWorks;
    }
}
