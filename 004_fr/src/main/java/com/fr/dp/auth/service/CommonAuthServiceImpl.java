/*
 * Answers home-page authority questions from an injected list of FDLHomePageKey objects, trimmed
 * once at construction by deployment mode. Each per-user query sorts the keys by sort index, asks
 * HomePageAuthService which key ids the user passes, and maps the passing keys to entry or
 * authorize keys in that order. Grade authorities come from GradeAuthService, padded with disabled
 * entries for item ids the keys declare; updates go straight back to GradeAuthService.
 */
package com.fr.dp.auth.service;

import com.fr.decision.authority.data.extra.ExtraPropertyKey;
import com.fr.dp.auth.domain.grade.service.GradeAuthService;
import com.fr.dp.auth.domain.grade.valueobject.GradeAuthority;
import com.fr.dp.auth.domain.homepage.service.HomePageAuthService;
import com.fr.dp.auth.domain.homepage.valueobject.FDLHomePageKey;
import com.fr.dp.auth.interfaces.dto.AuthorizeAuthorityDTO;
import com.fr.dp.auth.interfaces.dto.GradeAuthorityDTO;
import com.fr.dp.util.DeployUtil;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

@Service
public class CommonAuthServiceImpl implements CommonAuthService {

    @Autowired
    private HomePageAuthService homePageAuthService;

    @Autowired
    private GradeAuthService gradeAuthService;

    private final List<FDLHomePageKey> homePageKeys;

    /**
     * Outside independent deployment, keys whose displayOnIntegration is false are removed from
     * the injected list itself, so every later query sees only the keys that remain.
     */
    public CommonAuthServiceImpl(List<FDLHomePageKey> homePageKeys) {
        if (!DeployUtil.isIndependence()) {
            homePageKeys.removeIf(key -> !key.displayOnIntegration());
        }
        this.homePageKeys = homePageKeys;
    }

    @Override
    public List<ExtraPropertyKey> getEntryKeys(String userId) {
        List<FDLHomePageKey> sortedHomePageKeys = homePageKeys.stream()
                .sorted(Comparator.comparingInt(FDLHomePageKey::getSortIndex))
                .collect(Collectors.toList());

        // The service receives the ids as an unordered set, so the order is taken from
        // sortedHomePageKeys below.
        Set<String> authKeys = homePageAuthService.filterEntryAuth(userId, sortedHomePageKeys.stream()
                .map(FDLHomePageKey::getId)
                .collect(Collectors.toSet()));

        // Each key decides its own visibility through checkDisplay against the returned id set,
        // rather than a plain contains test.
        return sortedHomePageKeys.stream()
                .filter(key -> key.checkDisplay(authKeys))
                .map(FDLHomePageKey::getEntryKey)
                .collect(Collectors.toList());
    }

    @Override
    public AuthorizeAuthorityDTO getAuthorizeAuthority(String userId) {
        List<FDLHomePageKey> sortedHomePageKeys = homePageKeys.stream()
                .sorted(Comparator.comparingInt(FDLHomePageKey::getSortIndex))
                .collect(Collectors.toList());

        Set<String> authKeys = homePageAuthService.filterAuthorizeAuth(userId, sortedHomePageKeys.stream()
                .map(FDLHomePageKey::getId)
                .collect(Collectors.toSet()));

        // Unlike getEntryKeys, a key needs its own id among the returned ids and a non-null
        // authorize key; keys without an authorize key are skipped.
        return new AuthorizeAuthorityDTO(sortedHomePageKeys.stream()
                .filter(key -> authKeys.contains(key.getId()) && Objects.nonNull(key.getAuthorizeKey()))
                .map(FDLHomePageKey::getAuthorizeKey)
                .collect(Collectors.toList()));
    }

    @Override
    public GradeAuthorityDTO getGradeAuthority() {
        // 获取 GradeAuthorityItemIds
        List<String> authorityIds = new ArrayList<>();
        // Item ids are collected in sort-index order, so missing authorities are appended after
        // the stored ones in that order.
        homePageKeys.stream().sorted(Comparator.comparingInt(FDLHomePageKey::getSortIndex))
                .forEach(k -> authorityIds.addAll(k.getGradeAuthorityItem()));

        // 补全缺失的 GradeAuthority
        List<GradeAuthority> gradeAuthorities = gradeAuthService.getGradeAuthorities();
        // Example: stored [a] with declared ids [a, b, b] adds b as disabled once; the second b
        // finds the entry just added, because new entries join the list being searched.
        for (String authorityId : authorityIds) {
            if (gradeAuthorities.stream().noneMatch(authority -> authorityId.equals(authority.getName()))) {
                gradeAuthorities.add(new GradeAuthority(authorityId, false));
            }
        }

        return new GradeAuthorityDTO(gradeAuthorities);
    }

    @Override
    public void updateGradeAuthority(GradeAuthorityDTO gradeAuthorityDTO) {
        // The DTO getter returns a copy, so the service receives a separate list from the one the
        // DTO holds.
        gradeAuthService.updateGradeAuthority(gradeAuthorityDTO.getGradeAuthorities());
    }
}
