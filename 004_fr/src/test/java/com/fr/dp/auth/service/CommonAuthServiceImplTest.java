/*
 * Runs CommonAuthServiceImpl in a Spring context built by hand. In that context, the grade store
 * and the home-page checks are anonymous implementations that read this test's stored list and
 * granted set. Tests change those collections directly, and the service sees the changes on its
 * next call. The static deployment flag is forced to false before wiring and restored after each
 * test.
 */
package com.fr.dp.auth.service;

import com.fr.dp.auth.domain.grade.repository.GradeAuthRepository;
import com.fr.dp.auth.domain.grade.service.GradeAuthServiceImpl;
import com.fr.dp.auth.domain.grade.valueobject.GradeAuthority;
import com.fr.dp.auth.domain.homepage.service.HomePageAuthService;
import com.fr.dp.auth.homepage.valueobject.RecycleBinHomePageKey;
import com.fr.dp.auth.interfaces.dto.GradeAuthorityDTO;
import com.fr.dp.datacenter.auth.DataCenterAuthConstant;
import com.fr.dp.datacenter.auth.homepage.valueobject.DataCenterDBMHomePageKey;
import com.fr.dp.util.DeployUtil;
import com.fr.third.springframework.context.annotation.AnnotationConfigUtils;
import com.fr.third.springframework.context.support.GenericApplicationContext;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * FDL authority settings, deployed inside the platform: the global grade authorities are the
 * stored ones completed with a disabled entry for each shown module, an update stores the list
 * given, and the home-page authority lists the authorize keys of the modules granted to the user.
 * Services are wired as Spring wires them, with the module keys as beans; the grade store and the
 * per-user grants are in memory.
 */
class CommonAuthServiceImplTest {

    /**
     * Backing list for the fake grade repository. Reads hand out copies and an update replaces the
     * contents, so assertions on this list see exactly what the service stored.
     */
    private final List<GradeAuthority> stored = new ArrayList<>();
    /**
     * Home-page ids granted to every user; the fake checks ignore the user id.
     */
    private final Set<String> granted = new HashSet<>();
    /**
     * The DeployUtil flag as it was before the test, for restore to put back.
     */
    private boolean independence;
    private CommonAuthServiceImpl service;

    @BeforeEach
    void wire() {
        // The flag is static and shared by all tests, so its previous value is saved before it is
        // overwritten, and the change is made before the context refresh.
        independence = DeployUtil.IS_INDEPENDENCE;
        DeployUtil.IS_INDEPENDENCE = false;
        GenericApplicationContext spring = new GenericApplicationContext();
        // Without these processors, the context would ignore annotation-based injection and the
        // registered beans would not receive their collaborators.
        AnnotationConfigUtils.registerAnnotationConfigProcessors(spring);
        spring.registerBean(GradeAuthRepository.class, () -> new GradeAuthRepository() {
            public List<GradeAuthority> getGradeAuthorities() {
                // Hands out a copy, so the service can change the stored list only through
                // updateGradeAuthorities.
                return new ArrayList<>(stored);
            }

            public GradeAuthority getGradeAuthority(String id) {
                return stored.stream().filter(a -> a.getName().equals(id)).findFirst().orElse(null);
            }

            public void updateGradeAuthorities(List<GradeAuthority> authorities) {
                // Clearing before addAll makes an update replace the whole list, so the later size
                // check counts exactly what was sent.
                stored.clear();
                stored.addAll(authorities);
            }
        });
        spring.registerBean(HomePageAuthService.class, () -> new HomePageAuthService() {
            public boolean checkEntryAuth(String userId, String homePageId) {
                // Entry and authorize checks both look only at the home-page id.
                return granted.contains(homePageId);
            }

            public Set<String> filterEntryAuth(String userId, Set<String> homePageIds) {
                return homePageIds.stream().filter(granted::contains).collect(Collectors.toSet());
            }

            public boolean checkAuthorizeAuth(String userId, String homePageId) {
                return granted.contains(homePageId);
            }

            public Set<String> filterAuthorizeAuth(String userId, Set<String> homePageIds) {
                return filterEntryAuth(userId, homePageIds);
            }
        });
        // Two module keys are registered as beans; only the data-center key's id appears in the
        // assertions below.
        spring.registerBean(RecycleBinHomePageKey.class);
        spring.registerBean(DataCenterDBMHomePageKey.class);
        spring.registerBean(GradeAuthServiceImpl.class);
        spring.registerBean(CommonAuthServiceImpl.class);
        spring.refresh();
        service = spring.getBean(CommonAuthServiceImpl.class);
    }

    @AfterEach
    void restore() {
        DeployUtil.IS_INDEPENDENCE = independence;
    }

    @Test
    void gradeAuthorityCompletedAndUpdated() {
        // The name OTHER belongs to no module key, and the expected list has exactly two names. So
        // the data-center entry is appended, disabled, after the stored one, and no entry is added
        // for the recycle-bin key.
        stored.add(new GradeAuthority("OTHER", true));
        List<GradeAuthority> global = service.getGradeAuthority().getGradeAuthorities();
        assertEquals(List.of("OTHER", DataCenterAuthConstant.DATACENTER_DB_MANAGE_ID),
                global.stream().map(GradeAuthority::getName).collect(Collectors.toList()));
        assertFalse(global.get(1).isActive());

        // Changes the returned entity in place and sends the whole list back; the store then holds
        // both entries, with the second one active.
        global.get(1).setActive(true);
        service.updateGradeAuthority(new GradeAuthorityDTO(global));
        assertEquals(2, stored.size());
        assertTrue(stored.get(1).isActive());
    }

    @Test
    void homePageAuthorityFollowsGrants() {
        // With nothing granted the home list is empty; after the data-center id is granted,
        // exactly that one key is listed.
        assertTrue(service.getAuthorizeAuthority("u1").getHomeLists().isEmpty());
        granted.add(DataCenterAuthConstant.DATACENTER_DB_MANAGE_ID);
        assertEquals(List.of(DataCenterAuthConstant.DATACENTER_DB_MANAGE_ID), service.getAuthorizeAuthority("u1")
                .getHomeLists().stream().map(k -> k.getId()).collect(Collectors.toList()));
    }
}
