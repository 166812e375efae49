/*
 * Moves grade authorities between CommonAuthService callers and GradeAuthService; it can be filled
 * through the constructor, or created empty and then filled through the setter.
 */
package com.fr.dp.auth.interfaces.dto;

import com.fr.dp.auth.domain.grade.valueobject.GradeAuthority;

import java.util.ArrayList;
import java.util.List;

public class GradeAuthorityDTO {
    private List<GradeAuthority> gradeAuthorities;

    public GradeAuthorityDTO() {
    }

    public GradeAuthorityDTO(List<GradeAuthority> gradeAuthorities) {
        this.gradeAuthorities = gradeAuthorities;
    }

    /**
     * Returns a fresh copy, so callers can change it without touching the stored list; the list
     * must be set first, because copying null throws NullPointerException.
     */
    public List<GradeAuthority> getGradeAuthorities() {
        return new ArrayList<>(gradeAuthorities);
    }

    public void setGradeAuthorities(List<GradeAuthority> gradeAuthorities) {
        this.gradeAuthorities = gradeAuthorities;
    }
}
