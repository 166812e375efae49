package com.solberix.update.core;

import com.solberix.common.exception.conf.table.FineTableAbsentException;
import com.solberix.common.impl.service.conf.EngineServiceProvider;
import com.solberix.update.core.api.bo.TaskInfoBO;
import com.solberix.update.core.impl.context.DefaultUpdateContext;
import com.solberix.update.core.impl.group.meta.GroupInfo;
import com.solberix.update.schedule.taskinfo.TableTaskInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Entry to the update core: table lookups and task objects ({@link #bundle()}) and task grouping
 * ({@link #base()}). A table's id is its unique table name.
 */
public final class UpdateCoreService {

    private static final Bundle BUNDLE = new Bundle();
    private static final Base BASE = new Base();

    private UpdateCoreService() {
    }

    public static Bundle bundle() {
        return BUNDLE;
    }

    public static Base base() {
        return BASE;
    }

    public static final class Bundle {
        private final Common common = new Common();
        private final Bo bo = new Bo();

        private Bundle() {
        }

        public Common common() {
            return common;
        }

        public Bo bo() {
            return bo;
        }
    }

    /**
     * Table id and name lookups over the tables of the registered engines.
     */
    public static final class Common {

        private Common() {
        }

        /**
         * Empty when no engine has a table of that name.
         */
        public Optional<String> getTableIdByName(String tableName) {
            try {
                EngineServiceProvider.INSTANCE.getTableServiceByTableName(tableName);
                return Optional.of(tableName);
            } catch (FineTableAbsentException e) {
                return Optional.empty();
            }
        }

        public String getTableName(String tableId) {
            return tableId;
        }
    }

    public static final class Bo {

        private Bo() {
        }

        public TaskInfoBO taskInfo(TableTaskInfo tableTaskInfo) {
            return new TaskInfoBO(tableTaskInfo);
        }
    }

    public static final class Base {

        private Base() {
        }

        /**
         * Groups the tasks by table: the tasks of one table run together, in the order the tables
         * first appear.
         */
        public List<GroupInfo> group(List<TaskInfoBO> tasks, DefaultUpdateContext context) {
            Map<String, GroupInfo> groups = new LinkedHashMap<>();
            for (TaskInfoBO task : tasks) {
                groups.computeIfAbsent(task.getTableId(), id -> new GroupInfo()).addTask(task);
            }
            return new ArrayList<>(groups.values());
        }
    }
}
