/*
 * Holds one development work for transfer: its id, a check state, the work content as a
 * DataDevWorkFileDTO and a map of extra parameters. Its authorization id is the work id, so
 * permission checks that go through AuthEntity look at workId.
 */
package com.fr.dp.devwork.work.interfaces.dto;

import com.fr.dp.auth.domain.entities.AuthEntity;
import com.fr.dp.catalog.domain.valueobject.CheckState;

import java.util.Map;
import java.util.Optional;

public class DataDevWorkDTO implements AuthEntity {

    // 作业id
    private String workId;
    // 校验态，为空时取unknown
    private CheckState checkState;
    // 作业内容dto
    private DataDevWorkFileDTO workBook;
    // 拓展参数
    private Map<String, Object> externalJsonStrings;


    public DataDevWorkDTO() {
    }

    public DataDevWorkDTO(String workId, CheckState checkState, DataDevWorkFileDTO workBook, Map<String, Object> externalJsonStrings) {
        this.workId = workId;
        // Only this constructor turns a null check state into CheckState.UNKNOWN; the no-argument
        // constructor leaves it null, and setCheckState stores whatever it gets, null included.
        this.checkState = Optional.ofNullable(checkState).orElse(CheckState.UNKNOWN);
        this.workBook = workBook;
        this.externalJsonStrings = externalJsonStrings;
    }


    public String getWorkId() {
        return workId;
    }

    public DataDevWorkFileDTO getWorkBook() {
        return workBook;
    }

    public Map<String, Object> getExternalJsonStrings() {
        return externalJsonStrings;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public void setWorkBook(DataDevWorkFileDTO workBook) {
        this.workBook = workBook;
    }

    public void setExternalJsonStrings(Map<String, Object> externalJsonStrings) {
        this.externalJsonStrings = externalJsonStrings;
    }

    public CheckState getCheckState() {
        return checkState;
    }

    public void setCheckState(CheckState checkState) {
        this.checkState = checkState;
    }

    @Override
    public String getAuthId() {
        return workId;
    }
}
