/*
 * Tests PublicDataServiceImpl with a fixed BI catalog service put into its private catalogService
 * field. The same catalog comes back for every folder, with one root folder, one subfolder and
 * four tables of mixed type, storage mode and edit right. The service's root and folder lookups
 * are called with different table-type, mode and permission filters, and each call's kept table
 * ids are compared in order. Each permission the service passes on is also recorded, and only VIEW
 * may appear.
 */
package com.fr.dp.publicdata.fdl.service.imp;

import com.fr.dp.interfaces.domain.beans.PublicDatasetCatalogBean;
import com.fr.dp.interfaces.domain.beans.PublicDatasetTableBean;
import com.fr.dp.interfaces.domain.valueobjects.DBMode;
import com.fr.dp.interfaces.domain.valueobjects.PublicDataPermission;
import com.fr.dp.interfaces.domain.valueobjects.PublicTableType;
import com.fr.dp.publicdata.bi.rmi.BIDataCatalogService;
import com.solberix.burger.api.response.publicdata.TableConfigBean;
import com.solberix.burger.api.response.publicdata.folders.PublicDataCatalogBean;
import com.solberix.burger.api.response.publicdata.folders.PublicDataFolderBean;
import com.solberix.burger.api.response.publicdata.folders.PublicDataTableBean;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Public-data catalog browse (/fdl/dev/bi/public/data): the BI catalog is always asked for with
 * view rights, then its tables are kept by type and storage mode, and only editable ones for an
 * editor.
 */
class PublicDataServiceImplTest {

    /** Answers from a fixed catalog and records the permission it was asked with. */
    static class FixedCatalog implements BIDataCatalogService {
        /**
         * Holds the permissions in call order; both catalog lookups add to it.
         */
        final List<PublicDataPermission> asked = new ArrayList<>();

        public PublicDataCatalogBean getPublicDatasetRootCatalog(String userId, String connName, PublicDataPermission permission) {
            asked.add(permission);
            return catalog();
        }

        /**
         * packId is not looked at, so the folder f1 gets the same catalog as the root.
         */
        public PublicDataCatalogBean getPublicDatasetCatalog(String userId, String packId, String connName, PublicDataPermission permission) {
            asked.add(permission);
            return catalog();
        }

        public TableConfigBean getDBTableConnectionInfo(String tableId, String connName) {
            return null;
        }

        public PublicDataTableBean getPubicDataTableInfo(String tableName, String connName) {
            return null;
        }
    }

    /**
     * The show name is set to the id.
     */
    private static PublicDataTableBean table(String id, int type, int dbMode, boolean editable) {
        PublicDataTableBean table = new PublicDataTableBean();
        table.setTableId(id);
        table.setShowName(id);
        table.setType(type);
        table.setDbMode(dbMode);
        table.setEditable(editable);
        return table;
    }

    /**
     * A new catalog for each call, so nothing the service does to one answer changes the next.
     */
    private static PublicDataCatalogBean catalog() {
        PublicDataFolderBean root = new PublicDataFolderBean();
        root.setId("root");
        root.setName("Public data");
        PublicDataFolderBean sales = new PublicDataFolderBean();
        sales.setId("f1");
        sales.setName("sales");
        PublicDataCatalogBean catalog = new PublicDataCatalogBean();
        catalog.setCurrentFolder(root);
        catalog.setChildrenFolders(List.of(sales));
        // Type 1, 1, 2, 3; db mode 0, 1, 0, 0; only db_timed and excel_timed can be edited.
        catalog.setChildrenTables(List.of(
                table("db_timed", 1, 0, true),
                table("db_live", 1, 1, false),
                table("sql_timed", 2, 0, false),
                table("excel_timed", 3, 0, true)));
        return catalog;
    }

    private FixedCatalog bi;
    private PublicDataServiceImpl service;

    /**
     * A fresh fake and service for each test, wired by reflection since catalogService is private.
     */
    @BeforeEach
    void setUp() throws Exception {
        bi = new FixedCatalog();
        service = new PublicDataServiceImpl();
        Field field = PublicDataServiceImpl.class.getDeclaredField("catalogService");
        field.setAccessible(true);
        field.set(service, bi);
    }

    /**
     * Table ids in the order the service returns them.
     */
    private static List<String> tables(PublicDatasetCatalogBean catalog) {
        return catalog.getChildrenTables().stream().map(PublicDatasetTableBean::getTableId).collect(Collectors.toList());
    }

    @Test
    void tablesAreKeptByTypeModeAndEditRight() {
        // With ALL and ALL, all four tables are kept, along with the root name and the one
        // subfolder.
        PublicDatasetCatalogBean all = service.getPublicDatasetRootCatalog("u1", "conn", PublicDataPermission.VIEW, PublicTableType.ALL, DBMode.ALL);
        assertEquals("Public data", all.getFolderBean().getName());
        assertEquals(1, all.getChildrenFolders().size());
        assertEquals(List.of("db_timed", "db_live", "sql_timed", "excel_timed"), tables(all));

        // DATABASE keeps the two tables of type 1.
        assertEquals(List.of("db_timed", "db_live"),
                tables(service.getPublicDatasetCatalog("u1", "f1", "conn", PublicDataPermission.VIEW, PublicTableType.DATABASE, DBMode.ALL)));
        // TIMED keeps the three tables with db mode 0.
        assertEquals(List.of("db_timed", "sql_timed", "excel_timed"),
                tables(service.getPublicDatasetCatalog("u1", "f1", "conn", PublicDataPermission.VIEW, PublicTableType.ALL, DBMode.TIMED)));
        // DATABASE and REALTIME together leave only the type 1 table with mode 1.
        assertEquals(List.of("db_live"),
                tables(service.getPublicDatasetCatalog("u1", "f1", "conn", PublicDataPermission.VIEW, PublicTableType.DATABASE, DBMode.REALTIME)));
        // An EDITOR request keeps only the editable tables, db_timed and excel_timed.
        assertEquals(List.of("db_timed", "excel_timed"),
                tables(service.getPublicDatasetRootCatalog("u1", "conn", PublicDataPermission.EDITOR, PublicTableType.ALL, DBMode.ALL)));

        // Five calls were made, one with EDITOR, and still only VIEW reached the catalog service.
        assertEquals(List.of(PublicDataPermission.VIEW), bi.asked.stream().distinct().collect(Collectors.toList()));
    }
}
