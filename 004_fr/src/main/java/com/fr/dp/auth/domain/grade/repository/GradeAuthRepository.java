/*
 * Contract to list grade authorities, fetch one by id, and save a batch.
 */
package com.fr.dp.auth.domain.grade.repository;

import com.fr.dp.auth.domain.grade.valueobject.GradeAuthority;

import java.util.List;

public interface GradeAuthRepository {

    List<GradeAuthority> getGradeAuthorities();

    GradeAuthority getGradeAuthority(String id);

    void updateGradeAuthorities(List<GradeAuthority> gradeAuthorities);

}
