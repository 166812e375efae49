package com.solberix.common.api.cell;

import com.solberix.common.api.cell.user.authority.UserAuthority;
import com.solberix.common.api.vo.pack.FinePackageTreeVO;
import com.solberix.common.api.vo.position.FinePositionWrapperVO;
import com.solberix.common.api.vo.table.TableBelongType;
import com.solberix.common.exception.FineEngineException;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Access to the configuration store the engine runs in: users, packages, subjects and where tables
 * are kept. The store registers its cell when it starts.
 */
public final class CellManager {
    private static volatile Cell cell;

    private CellManager() {
    }

    public static void register(Cell newCell) {
        cell = newCell;
    }

    /**
     * @throws IllegalStateException when no store has registered yet
     */
    public static Cell getCell() {
        Cell current = cell;
        if (current == null) {
            throw new IllegalStateException("no configuration cell registered");
        }
        return current;
    }

    /**
     * The parts of the configuration store.
     */
    public interface Cell {

        UserCell userCell();

        PackageCell packageCell();

        SubjectCell subjectCell();

        TableRouteCell tableRouteCell();
    }

    public interface UserCell {

        UserAuthority construct(String userId);

        UserAuthority constructAdministrator();
    }

    public interface PackageCell {

        /**
         * The packages the user may see.
         */
        Optional<FinePackageTreeVO> getPackageTree(UserAuthority userAuthority) throws FineEngineException;

        Optional<String> getPackageIdByTableName(String tableName) throws FineEngineException;

        /**
         * The path to each of the packages, in the order of the ids.
         */
        List<FinePositionWrapperVO> getPositions(List<String> packageIds) throws FineEngineException;
    }

    public interface SubjectCell {

        Optional<String> getSubjectIdByTableName(String tableName) throws FineEngineException;

        /**
         * The path to each of the subjects, in the order of the ids.
         */
        List<FinePositionWrapperVO> getPositions(List<String> subjectIds) throws FineEngineException;
    }

    public interface TableRouteCell {

        /**
         * The given tables grouped by where they are kept.
         */
        Map<TableBelongType, List<String>> getBelongType(List<String> tableNames) throws FineEngineException;
    }
}
