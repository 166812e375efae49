/*
 * Pairs a work id with its work file entity. It is built either from an entity, whose id becomes
 * the work id, or from a DataDevWorkDTO.
 */
package com.fr.dp.devwork.work.domain.entities;

import com.fr.dp.devwork.work.interfaces.dto.DataDevWorkDTO;

public class DataDevWorkEntity {

    private String workId;
    private WorkFileEntity workBook;

    public DataDevWorkEntity() {
    }

    public DataDevWorkEntity(WorkFileEntity workBook) {
        // Reads the id from workBook, so a null workBook throws NullPointerException.
        this.workId = workBook.getId();
        this.workBook = workBook;
    }

    public static DataDevWorkEntity of(DataDevWorkDTO workDTO) {
        DataDevWorkEntity entity = new DataDevWorkEntity();
        // The work id comes from the DTO, not from the converted work book, so the two ids can
        // differ.
        entity.workId = workDTO.getWorkId();
        entity.workBook = WorkFileEntity.of(workDTO.getWorkBook());
        return entity;
    }

    public String getWorkId() {
        return workId;
    }

    public WorkFileEntity getWorkBook() {
        return workBook;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public void setWorkBook(WorkFileEntity workBook) {
        this.workBook = workBook;
    }
}
