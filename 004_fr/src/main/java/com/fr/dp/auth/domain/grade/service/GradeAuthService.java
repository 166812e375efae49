/*
 * Declares the operations for reading grade authorities, checking whether one is active, and
 * updating them from a list.
 */
package com.fr.dp.auth.domain.grade.service;

import com.fr.dp.auth.domain.grade.valueobject.GradeAuthority;

import java.util.List;

public interface GradeAuthService {

    List<GradeAuthority> getGradeAuthorities();

    boolean isGradeAuthActive(String gradeAuthorityId);

    void updateGradeAuthority(List<GradeAuthority> authorities);
}
