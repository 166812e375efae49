/*
 * Groups the platform's shared constants into nested static holder classes by area: tree root ids,
 * scheduling, data sets, system settings, users, migration, cluster, backup, monitoring, security,
 * connections, error codes, encodings, cookies, table and column kinds, roles, hyperlink keys and
 * appearance. The code has no methods and no mutable fields of its own, and callers read values by
 * qualified path such as DecCst.Schedule.RunType.SEND_EMAIL. Fields set from a literal are
 * compile-time constants copied into every class that reads them. Fields set from another class's
 * getter are computed when their holder class is first initialized and cannot serve as switch case
 * labels.
 */
package com.fr.decision.web.constant;

import com.fr.config.DayOfWeek;
import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.base.constant.type.operation.SyncOperationType;
import com.fr.decision.authority.data.extra.user.type.MobileUserKey;
import com.fr.decision.authority.data.extra.user.type.PlatformUserKey;
import com.fr.decision.label.base.LabelRelatedType;
import com.fr.decision.sync.SourceConflictStrategy;
import com.fr.decision.sync.Strategy;
import com.fr.decision.sync.SyncUserCloseStatus;
import com.fr.decision.sync.SyncUserStatus;
import com.fr.decision.system.bean.message.MessageUrlType;
import com.fr.decision.system.bean.message.MobileMessageType;
import com.fr.decision.webservice.annotation.EncodeDictionary;
import com.fr.decision.webservice.bean.config.LoginAppearanceType;
import com.fr.decision.webservice.bean.user.UserAvailableFilter;
import com.fr.security.encryption.mode.EncryptionMode;

import java.util.Map;

/**
 * 系统运行相关常量
 */
public class DecCst {

    /**
     * 部门树根节点ID
     */
    public static final String DEPARTMENT_TREE_ROOT_ID = "decision-dep-root";

    /**
     * Root id of the department-role tree. The six root ids in this block are all different
     * literals, so a node id can equal at most one of them.
     */
    public static final String DEPARTMENT_ROLE_TREE_ROOT_ID = "decision-dep-role-root";

    /**
     * Root id of the directory tree, compared as a String, so checks against it must use equals.
     */
    public static final String DIRECTORY_TREE_ROOT_ID = "decision-directory-root";

    /**
     * Its value reads "homepage-root" without the "directory" part of the field name, so search by
     * the literal value, not by the name.
     */
    public static final String DIRECTORY_HOMEPAGE_TREE_ROOT_ID = "decision-homepage-root";

    /**
     * Unlike the other root ids this one has no "decision-" prefix, and it is the same string as
     * Backup.Module.REPORTLETS.
     */
    public static final String TEMPLATE_TREE_ROOT_ID = "reportlets";

    /**
     * Root id of the management system tree, built on the same "decision-...-root" pattern as the
     * department and directory roots.
     */
    public static final String MANAGEMENT_SYSTEM_ROOT_ID = "decision-management-root";

    /**
     * Fixed id of the custom super-user role. Code that looks this role up matches on this exact
     * literal.
     */
    public static final String SUPER_USER_ROLE = "super-user-custom-role";

    /**
     * Fixed marker string with double underscores on both sides, held as a compile-time constant
     * so every reader sees the same literal.
     */
    public static final String SELECT_NONE = "__select_none__";
    // 表单密码默认的传输密文,前后端同步
    public static final String PASSWORD_DEFAULT_TRANSMISSION = "******";

    /**
     * Fixed marker string in the same double-underscore form as SELECT_NONE. The two are different
     * literals.
     */
    public static final String SYSTEM_USER_NAME = "__system_user_name__";

    /**
     * 标签常量
     */
    public static final class Label {
        /**
         * 关联类型
         */
        public static final class AssociateType {
            /**
             * Not a constant expression: the value comes from LabelRelatedType.SCHEDULE.getValue()
             * when Label.AssociateType is first initialized. It therefore always follows that
             * type, but it cannot be a switch case label.
             */
            public static final int SCHEDULE = LabelRelatedType.SCHEDULE.getValue();
        }
    }

    /**
     * 定时任务常量命名空间
     */
    public static final class Schedule {

        /**
         * 任务类型
         */
        public static final class TaskType {
            /**
             * Task type codes run 0 to 3 with no gaps. A new type added after MULTI_REPORT would
             * take 4.
             */
            public static final int DEFAULT = 0;  // 默认类型
            public static final int REPORT = 1;   // 模板任务
            public static final int BI = 2;       // BI模板任务
            /**
             * MULTI_REPORT extends the sequence to 3 and has no inline note like the three codes
             * above.
             */
            public static final int MULTI_REPORT = 3;
        }

        /**
         * 运行方式定义
         */
        public static final class RunType {

            /**
             * 运行方式(任务分组及插件使用)
             */
            public static final int DEFAULT = -1;

            /**
             * 快照
             */
            public static final int SNAPSHOT = 0;

            /**
             * 邮件发送
             */
            public static final int SEND_EMAIL = 1;

            /**
             * ftp发送
             */
            public static final int SEND_FTP = 2;

            /**
             * 企业号推送
             */
            public static final int PUSH_MESSAGE = 3;

            /**
             * 打印
             */
            public static final int PRINT = 4;

            /**
             * 发送短信
             */
            public static final int SEND_SMS = 5;

            /**
             * 挂载目录
             */
            public static final int MOUNT_DIR = 6;

            /**
             * 自定义类
             */
            public static final int CUSTOM_CLASS = 7;

            /**
             * 定时刷新
             */
            public static final int TIMING_REPORT = 8;

            /**
             * 客户端通知
             */
            public static final int CLIENT_NOTIFICATION = 9;

            /**
             * SFTP文件推送
             */
            public static final int SEND_SFTP = 10;
        }

        /**
         * 调度记录表头
         */
        public static final class Record {

            /**
             * Header keys of the schedule record table, in camelCase. Each value is the field name
             * the record columns are keyed by, so renaming a value changes the key itself.
             */
            public static final class Header {
                public static final String TASK_NAME = "taskName";
                public static final String LOG_TIME = "logTime";
                public static final String RUN_TYPE = "runType";
                public static final String LOG_TYPE = "logType";
                /**
                 * PRE_FIRE_TIME is the only header whose value joins three words.
                 */
                public static final String PRE_FIRE_TIME = "preFireTime";
            }
        }

        /**
         * 运行结果
         */
        public static final class Result {
            /**
             * Result type codes are contiguous from PREVIEW = 0 to NEW_REPORT = 4.
             */
            public static final class Type {
                public static final int PREVIEW = 0;
                public static final int REPORT = 1;
                public static final int ANALYZE = 2;
                public static final int FRM_PREVIEW = 3;
                public static final int NEW_REPORT = 4;
            }
        }

        /**
         * 参数设置
         */
        public static final class Parameter {

            /**
             * 数据类型（后台）
             */
            public static final class Type {
                /**
                 * DATA_SET is the only type whose value ("TableColumn") differs from its field
                 * name. The other six values spell their own names.
                 */
                public static final String DATA_SET = "TableColumn";

                public static final String STRING = "String";

                public static final String INTEGER = "Integer";

                public static final String DOUBLE = "Double";

                public static final String DATE = "Date";

                public static final String BOOLEAN = "Boolean";

                public static final String FORMULA = "Formula";
            }

            /**
             * 设置类型（前台）
             */
            public static final class InputStyle {
                /**
                 * Front-end input style: 0 for the default input, 1 when the value comes from a
                 * data set.
                 */
                public static final int DEFAULT = 0;
                public static final int DATA_SET = 1;
            }
        }

        /**
         * 选择内容（类型）
         */
        public static final class Template {

            /**
             * 附件类型
             */
            public static final class Type {
                /**
                 * Lowercase extension names without a leading dot, so a file name's suffix must be
                 * stripped of the dot before comparing.
                 */
                public static final String FRM = "frm";
                public static final String CPTX = "cptx";
                public static final String CPT = "cpt";
                public static final String BI = "bi";
            }

            /**
             * 附件类型（具体格式）
             */
            public static final class Accessory {
                /**
                 * CPT is 0, and the other values are distinct powers of two, so they can be OR-ed
                 * into one int and tested with AND. For example EXCEL07 | PDF = 1 | 2 = 3. Because
                 * CPT is 0, OR-ing it into a mask sets no bit.
                 */
                public static final int CPT = 0;      // 模板文件（.cpt）
                public static final int EXCEL07 = 1;  // Excel07（.xlsx）
                public static final int PDF = 2;      // PDF（.pdf）
                /**
                 * WORD is 4, not 3, which keeps each format on its own bit. For example PDF | WORD
                 * = 6 still shows both formats.
                 */
                public static final int WORD = 4;     // Word（.doc）
                public static final int EXCEL03 = 8;  // Excel03（.xls）
                /**
                 * PREVIEW takes the 16 bit, so a mask of every value from EXCEL07 to FRM adds up
                 * to 1 + 2 + 4 + 8 + 16 + 32 = 63.
                 */
                public static final int PREVIEW = 16; // 模板显示
                public static final int FRM = 32;     // 表单（.frm）
            }

            /**
             * BI附件类型（具体格式）
             */
            public static final class Accessory_BI {
                /**
                 * BI attachment codes. EXCEL = 1 has the same value as Accessory.EXCEL07 and PDF =
                 * 2 the same as Accessory.PDF, so a bare int does not show which of the two
                 * classes it came from.
                 */
                public static final int EXCEL = 1;
                public static final int PDF = 2;
            }

            /**
             * Fixed literal for the default path, compared with equals like the other String
             * constants.
             */
            public static final String DEFAULT_PATH = "- -";
        }

        /**
         * 运行频率
         */
        public static final class Frequency {
            /**
             * Frequencies are digit strings from "1" to "4", not ints, so an int 1 or an Integer
             * never equals ONCE. The comparison must use the string form.
             */
            public static final String ONCE = "1";
            public static final String REPEAT = "2";
            public static final String DETAIL = "3";
            public static final String EXPRESSION = "4";

            /**
             * Detail frequency is an int from 1 to 3, unlike the String codes of the enclosing
             * Frequency class.
             */
            public static final class Detail {
                public static final int DAILY = 1;
                public static final int WEEKLY = 2;
                public static final int MONTHLY = 3;
            }
        }

        /**
         * 结束时间
         */
        public static final class EndTime {
            /**
             * End-time type codes run from 1 to 4. No type uses 0.
             */
            public static final class Type {
                public static final int ONCE = 1;
                public static final int DURATION = 2;
                public static final int SET = 3;
                public static final int REPEAT_COUNT = 4;
            }
        }

        /**
         * 历史记录保留
         */
        public static final class Dispose {
            /**
             * The two positive values equal the number in their names (1 and 5).
             * ENDS_WITH_CLEANING_UP is 0, and the two negative codes, WITHOUT = -1 and CUSTOM =
             * -2, lie outside that counting range.
             */
            public static final int ENDS_WITH_CLEANING_UP = 0;
            public static final int LEAVE_RECENTLY_1 = 1;
            public static final int LEAVE_RECENTLY_5 = 5;
            public static final int WITHOUT = -1;
            public static final int CUSTOM = -2;
        }

        /**
         * 表示定时服务值
         */
        public static final class Basic {
            /**
             * User type codes are the strings "1" and "2", so they must be compared as Strings.
             */
            public static final class UserType {
                public static final String PLATFORM = "1";
                public static final String CUSTOM = "2";
            }
        }

        /**
         * 调度任务状态
         */
        public static final class TaskState {
            /**
             * States 0 to 2 are the task's lasting states. EXECUTING = 3 is the state reported to
             * the front end while a run is in progress.
             */
            public static final int RUNNING = 0;  // 运行中,正常状态
            public static final int PAUSE = 1;    //暂停状态
            public static final int END = 2;      //结束状态
            public static final int EXECUTING = 3;//任务执行中,返回给前台用
        }

        /**
         * 派发监控
         */
        public static final class Dispatching {
            /**
             * 派发周期 开始时间
             */
            public static final class StartTime {
                /**
                 * Start of the dispatch cycle: 1 and 2 are the only codes, and 0 is not used.
                 */
                public static final int RUN_ENDS = 1;
                public static final int SET = 2;
            }


            /**
             * 派发周期 重复
             */
            public static final class Repetition {
                /**
                 * Repetition units are ordered from the finest (MINUTES = 1) to the coarsest (WEEK
                 * = 4).
                 */
                public static final int MINUTES = 1;
                public static final int HOURS = 2;
                public static final int DAYS = 3;
                public static final int WEEK = 4;

            }

            /**
             * 派发条件 前端对应的就是数字
             */
            public static final class Condition {
                /**
                 * Condition codes run from 0 to 3, and ALWAYS = 0 means the dispatch does not
                 * depend on any judgement.
                 */
                public static final int ALWAYS = 0;
                public static final int FORMULA_JUDGE = 1;
                public static final int CUSTOM_JUDGE = 2;
                public static final int EARLY_WARNING = 3;
            }
        }

        /**
         * 客户端通知
         */
        public static final class ClientNotification {
            /**
             * Each value is read from MobileMessageType.toInt() when this class is initialized. It
             * follows that type and is not a compile-time constant.
             */
            public static final class Type {
                public static final int TEXT = MobileMessageType.TEXT.toInt();
                public static final int NEWS = MobileMessageType.NEWS.toInt();
                public static final int FILE = MobileMessageType.FILE.toInt();
                public static final int IMAGE = MobileMessageType.IMAGE.toInt();
            }

            /**
             * Terminals are one-bit flags (1, 2, 4), so several can share one int. For example APP
             * | DINGTALK = 5, and (5 & WECHAT) == 0 shows WECHAT was not chosen.
             */
            public static final class Terminal {
                public static final int APP = 1;
                public static final int WECHAT = 1 << 1;
                public static final int DINGTALK = 1 << 2;
            }
        }

        /**
         * 消息跳转链接
         */
        public static final class MessageUrl {
            /**
             * Link types are copied from MessageUrlType.toInt() when this class is initialized, so
             * they stay equal to that type's codes.
             */
            public static final class Type {
                public static final int NONE = MessageUrlType.NONE.toInt();
                public static final int INNER = MessageUrlType.INNER.toInt();
                public static final int OUT = MessageUrlType.OUT.toInt();
                public static final int MODULE = MessageUrlType.MODULE.toInt();
                public static final int GROUP = MessageUrlType.GROUP.toInt();
            }
        }

        /**
         * FTP模式
         */
        public static final class FtpMode {
            /**
             * FTP transfer modes as lowercase strings. Cluster.FileCacheMode uses the same words
             * in uppercase, and equals is case-sensitive.
             */
            public static final String PASSIVE = "passive";
            public static final String ACTIVE = "active";
        }
    }

    /**
     * 通用常量
     */
    public static final class Common {
        /**
         * 参数设置
         */
        public static final class Parameter {

            /**
             * 数据类型（后台）
             */
            public static final class Type {
                /**
                 * Same seven values as Schedule.Parameter.Type, but these are separate fields, so
                 * changing one class leaves the other as it is.
                 */
                public static final String DATA_SET = "TableColumn";

                public static final String STRING = "String";

                public static final String INTEGER = "Integer";

                public static final String DOUBLE = "Double";

                public static final String DATE = "Date";

                public static final String BOOLEAN = "Boolean";

                public static final String FORMULA = "Formula";
            }
        }
    }

    /**
     * 数据集常量
     */
    public static final class DataSet {
        /**
         * A negative int, used as the default field value for data sets.
         */
        public static final int DEFAULT_FIELD = -1;

        /**
         * Data set kinds as lowercase strings.
         */
        public static final class Type {
            public static final String SQL = "sql";
            public static final String TREE = "tree";
            public static final String FILE = "file";
        }

        public static final class File {
            public static final class Type {
                /**
                 * File types name content formats ("excel"), not file extensions.
                 */
                public static final String TXT = "txt";
                public static final String EXCEL = "excel";
                public static final String XML = "xml";
            }

            public static final class Source {
                /**
                 * Source codes 1 and 2. No source uses 0.
                 */
                public static final int FILE = 1;
                public static final int URL = 2;
            }

            public static final class Separators {
                /**
                 * The three String constants hold the separator characters themselves: a tab, a
                 * single space and a comma. OTHER is an int code, so it cannot be compared to them
                 * with equals.
                 */
                public static final String TAB = "\t";
                public static final String SPACE = " ";
                public static final String COMMA = ",";
                public static final int OTHER = 4;
            }

            public static final class Exceptions {
                public static final String FILE_TYPE_ERROR = "Dec-Data_Set_File_Type_Support_Error";
                /**
                 * Unlike the other three keys, FILE_EXISTS has no "Data_Set" segment.
                 */
                public static final String FILE_EXISTS = "Dec-File_Exists_Error";
                public static final String FILE_SIZE_ERROR = "Dec-Data_Set_File_Too_Large_Error";
                public static final String FILE_NAME_ERROR = "Dec-Data_Set_File_Name_Error";
            }
        }
    }

    /**
     * Inside DecCst the simple name System refers to this nested class, so any use of
     * java.lang.System within DecCst must be fully qualified.
     */
    public static final class System {
        public static final class Tabs {
            /**
             * Same value as Hyperlink.MIGRATION, but the two are separate fields.
             */
            public static final String MIGRATION = "migration";
        }
        public static final class Login {
            public static final class Single {
                /**
                 * Single-login flags on separate bits (1 and 2), so LATER_FIRST | ALREADY_FIRST =
                 * 3 holds both.
                 */
                public static final int LATER_FIRST = 1;
                public static final int ALREADY_FIRST = 1 << 1;
            }

            public static final class Lock {
                /**
                 * Lock keys are the lowercase strings "ip" and "username", the same literals as
                 * Intelligence.Log.Query.COLUMN_IP and COLUMN_USERNAME.
                 */
                public static final String LOCK_IP = "ip";
                public static final String LOCK_USERNAME = "username";
            }
        }

        /**
         * 加密算法
         */
        public static final class Encryption {
            public static final class Mode {
                /**
                 * Each mode is EncryptionMode's getType() for that algorithm, read when Mode is
                 * first initialized. These are not compile-time constants.
                 */
                public static final int AES = EncryptionMode.AES.getType();
                public static final int RSA = EncryptionMode.RSA.getType();
                public static final int SHA = EncryptionMode.SHA.getType();
                public static final int SM2 = EncryptionMode.SM2.getType();
                public static final int SM3 = EncryptionMode.SM3.getType();
                public static final int SM4 = EncryptionMode.SM4.getType();
            }

            public static final class Status {
                /**
                 * Status codes of the encryption change run contiguously from 0 to 7. A new status
                 * would take 8.
                 */
                public static final int NOT_START_TRANSFORM = 0;
                public static final int TRANSFORMING = 1;
                public static final int TRANSFORM_DONE = 2;
                public static final int TRANSFORM_CANCELED = 3;
                public static final int TRANSFORM_FAIL = 4;
                public static final int BACKUP_FAIL = 5;
                public static final int CUSTOM_ENCRYPTION_FAIL = 6;
                public static final int BACKING_UP = 7;
            }
        }

        public static final class EncryptionSeed {
            public static final class Status {
                /**
                 * Seed status codes run from IDLE = 0 to CANCEL = 6. They are separate from
                 * Encryption.Status, although both classes use the name BACKING_UP, with values 7
                 * and 1.
                 */
                public static final int IDLE = 0;
                public static final int BACKING_UP = 1;
                public static final int UPDATING_SEED = 2;
                public static final int UPDATING_CONNECTION = 3;
                public static final int UPDATING_CIPHER = 4;
                public static final int PART_FAILED = 5;
                public static final int CANCEL = 6;
            }
        }

        public static final class Normal {
            public static final class WeekBegins{
                /**
                 * Week-start values come from DayOfWeek.getConf() when WeekBegins is first
                 * initialized. Only Monday and Sunday are offered.
                 */
                public static final int MONDAY = DayOfWeek.MONDAY.getConf();
                public static final int SUNDAY = DayOfWeek.SUNDAY.getConf();
            }

            public static final class WebSocket {
                public static final class Protocol {
                    /**
                     * WebSocket protocol choice as the lowercase strings "plain" and "ssl".
                     */
                    public static final String PLAIN = "plain";

                    public static final String SSL = "ssl";
                }
                public static final class SSLType {
                    /**
                     * Both values are standard Java KeyStore type names, in the uppercase form in
                     * which KeyStore types are usually given.
                     */
                    public static final String JKS = "JKS";

                    public static final String PKCS12 = "PKCS12";
                }
            }
        }

        public static final class Info {
            public static final class Version {
                /**
                 * The simple name Version here means this nested class, so the library's Version
                 * type is written fully qualified. Both values are doubles read from it when this
                 * class is initialized.
                 */
                public static final double JDK8 = com.fr.compatible.Version.JDK8.getVersion();
                public static final double JDK11 = com.fr.compatible.Version.JDK11.getVersion();
            }

            public static final class AuthenticType {
                /**
                 * Authentication types as lowercase strings. DEFAULT is the literal "default".
                 */
                public static final String DEFAULT = "default";
                public static final String HTTP = "http";
                public static final String LDAP = "ldap";
            }
        }
        /**
         * Parameter selector markers, both camelCase strings ending in "Choice".
         */
        public static final class Identifier {
            // 参数排他选择符
            public static final String EXCLUSIVE_CHOICE = "exclusiveChoice";
            // 参数多选择符
            public static final String MULTIPLE_CHOICE = "multipleChoice";
        }
    }

    /**
     * 用户管理
     */
    public static final class User {
        /**
         * Product types as int codes 1 and 4. ProductType below uses the same field names for
         * String keys, so DecCst.User.PLATFORM_USER and DecCst.User.ProductType.PLATFORM_USER are
         * different types and cannot be mixed.
         */
        public static final int PLATFORM_USER = 1;
        public static final int MOBILE_USER = 4;
        /**
         * 用户的创建类型
         */
        public static final class CreationType {
            /**
             * ALL is the literal 0. MANUAL and SYNC are read at class initialization from the
             * operation types' toInteger(), so they are not compile-time constants.
             */
            public static final int ALL = 0;
            // 手动添加用户的操作类型
            public static final int MANUAL = ManualOperationType.KEY.toInteger();
            // 数据库同步的操作类型
            public static final int SYNC = SyncOperationType.KEY.toInteger();
        }
        /**
         * 产品级别的不同权限key
         */
        public static final class ProductType {
            /**
             * String keys read from PlatformUserKey and MobileUserKey when ProductType is first
             * initialized.
             */
            public static final String PLATFORM_USER = PlatformUserKey.KEY.getKey();
            public static final String MOBILE_USER = MobileUserKey.KEY.getKey();
        }
        /**
         * 同步前端状态返回
         */
        public static final class SyncStatus {
            /**
             * Each field holds the same reference as the SyncUserStatus.Status value it names, so
             * == against either name gives the same result.
             */
            public static final SyncUserStatus.Status STATUS_FAIL = SyncUserStatus.Status.FAIL;
            public static final SyncUserStatus.Status STATUS_DOING = SyncUserStatus.Status.DOING;
            public static final SyncUserStatus.Status STATUS_SUCCESS = SyncUserStatus.Status.SUCCESS;
        }
        /**
         * 同步关闭前端状态返回
         */
        public static final class SyncCloseStatus {
            /**
             * These are aliases of SyncUserCloseStatus's values, taken by reference, so they
             * compare equal to the originals by ==.
             */
            public static final SyncUserCloseStatus STATUS_FAIL = SyncUserCloseStatus.FAIL;
            public static final SyncUserCloseStatus STATUS_DOING = SyncUserCloseStatus.DOING;
            public static final SyncUserCloseStatus STATUS_DONE = SyncUserCloseStatus.DONE;
        }
        /**
         * 同步用户时选择的同步策略
         */
        public static final class SyncUserStrategy {
            /**
             * Two strategy choices, each the same reference as the Strategy value of the same
             * name.
             */
            public static final Strategy FULL_COVER = Strategy.FULL_COVER;
            public static final Strategy INCREMENTAL_UPDATE = Strategy.INCREMENTAL_UPDATE;
        }
        /**
         * 用户同步而引发的用户源信息更新存在的冲突
         */
        public static final class SyncUserSourceConflictStrategy {
            /**
             * Conflict choices, each aliasing the SourceConflictStrategy value of the same name.
             */
            public static final SourceConflictStrategy COVER = SourceConflictStrategy.COVER;
            public static final SourceConflictStrategy IGNORE = SourceConflictStrategy.IGNORE;
            public static final SourceConflictStrategy CLEAR = SourceConflictStrategy.CLEAR;
        }

        /**
         * 用户可用规则
         */
        public static final class Available{
            /**
             * Filters alias UserAvailableFilter's values, so passing either name passes the same
             * object.
             */
            public static final UserAvailableFilter ALL = UserAvailableFilter.ALL;
            public static final UserAvailableFilter ENABLE = UserAvailableFilter.ENABLE;
            public static final UserAvailableFilter DISABLE = UserAvailableFilter.DISABLE;
        }
    }

    public static final class Migration {
        public static final class Layers {
           /**
            * TAB_PROGRESS and TAB_FAIL take separate bits (1 and 2). TAB_IMPORT_FAIL = 3 equals
            * TAB_PROGRESS | TAB_FAIL, so an AND test against either bit also matches it.
            */
           public static final int TAB_PROGRESS = 1;
           public static final int TAB_FAIL = 1 << 1;
           public static final int TAB_IMPORT_FAIL = 3;
        }
    }

    /**
     * 报表集群
     */
    public static final class Cluster {

        /**
         * 页签
         */
        public static final class Tab {
            /**
             * Cluster page tab names, as lowercase strings.
             */
            public static final String CONFIG = "config";
            public static final String ENGINE = "engine";
            public static final String PARAMETERS = "parameters";
        }

        /**
         * 状态服务器类型
         */
        public static final class StateServer {
            /**
             * State server kinds. REDIS_CLUSTER joins its words with an underscore.
             */
            public static final String REDIS = "redis";
            public static final String MEMCACHE = "memcache";
            public static final String REDIS_CLUSTER = "redis_cluster";
        }

        /**
         * 文件服务器类型
         */
        public static final class FileServer {
            /**
             * File server kinds in uppercase. equals is case-sensitive, so "ftp" does not match
             * FTP.
             */
            public static final String FTP = "FTP";
            public static final String SFTP = "SFTP";
        }

        /**
         * 文件同步模式
         */
        public static final class FileSyncMode {
            /**
             * The values ("auto", "sharing") differ from the field names, so lookups must use the
             * values.
             */
            public static final String NODE_AUTO = "auto";
            public static final String FILE_SERVER_SHARING = "sharing";
        }

        /**
         * 文件缓存模式
         */
        public static final class FileCacheMode {
            /**
             * Cache modes in uppercase. Schedule.FtpMode has ACTIVE and PASSIVE in lowercase, so
             * the two sets never match each other by equals.
             */
            public static final String ACTIVE = "ACTIVE";
            public static final String PASSIVE = "PASSIVE";
            public static final String NONE = "NONE";
        }

        /**
         * 文件分发模式
         */
        public static final class ConnnectionMode {
            /**
             * Transport choice as the uppercase protocol names "TCP" and "UDP".
             */
            public static final String TCP = "TCP";
            public static final String UDP = "UDP";
        }

        /**
         * 指向的节点页面，包括节点的详细信息页和节点的编辑页
         */
        public static final class Nodes {
            /**
             * Node pages as one-bit flags, so NODE_INFO | NODE_EDIT = 3 names both pages.
             */
            public static final int NODE_INFO = 1;
            public static final int NODE_EDIT = 1 << 1;
        }

        /**
         * 引擎模式
         */
        public static final class Engine {
            /**
             * Engine mode is the string form of a boolean: String.valueOf(true) equals
             * DISTRIBUTED, and String.valueOf(false) equals LOCAL.
             */
            public static final String LOCAL = "false";
            public static final String DISTRIBUTED = "true";

            public static final class OS {
                /**
                 * Operating system names as lowercase strings.
                 */
                public static final String WINDOWS = "windows";
                public static final String MAC = "mac";
                public static final String LINUX = "linux";
            }

            /**
             * Check methods named by lowercase strings.
             */
            public static final String CHECK_BASH = "bash";
            public static final String CHECK_AMBARI = "ambari";
        }
    }

    /**
     * 资源备份
     */
    public static final class Backup {
        /**
         * Backup settings: the backup frequency in days and the backup path.
         */
        public static final class Setting {

            /**
             * 备份周期
             */
            public static final class Frequency {
                /**
                 * Frequencies are whole numbers of days. A month is a flat 30, so THREE_MONTH = 90
                 * and SIX_MONTH = 180, whatever the calendar lengths.
                 */
                public static final int DAY = 1;
                public static final int WEEK = 1 * 7;
                public static final int MONTH = 1 * 30;
                public static final int THREE_MONTH = 3 * 30;
                public static final int SIX_MONTH = 6 * 30;
            }

            /**
             * A relative path one level above its base. The real location depends on the directory
             * the caller resolves it against.
             */
            public static final String BACKUP_PATH = "../backup";
        }

        /**
         * 页签名称
         */
        public static final class Tab {
            /**
             * Backup tab names. Except for BI_REPORT, each value is its field name in lowercase.
             */
            public static final String PLATFORM = "platform";
            public static final String TEMPLATE = "template";
            public static final String JAR = "jar";
            public static final String PLUGIN = "plugin";
            public static final String CLEAN = "clean";
            public static final String PROJECT = "project";
            public static final String UPDATE = "update";
            // 分析平台
            public static final String BI_REPORT = "bireport";
        }

        /**
         * Module folder names. BI_REPORT is "dashboards" here but "bireport" in Tab, so the two
         * classes cannot be used in place of each other.
         */
        public static final class Module {
            public static final String CONFIG = "config";
            public static final String PLUGINS = "plugins";
            public static final String JAR = "jar";
            public static final String REPORTLETS = "reportlets";
            public static final String BI_REPORT = "dashboards";
            public static final String UPDATE = "update";
        }

        public static final class Update {
            public static final class Info {
                /**
                 * A key string naming the report engine module for update info.
                 */
                public static final String MODULE = "Fine-Engine_Report_Module_Name";
            }

            public static final class Masker {
                /**
                 * Same codes as the first two Migration.Layers values, 1 for progress and 2 for
                 * failure.
                 */
                public static final int TAB_PROGRESS = 1;
                public static final int TAB_FAIL = 2;
            }
        }
    }

    /**
     * 系统智能化(智能监控、智能预警、自动优化)
     */
    public static final class Intelligence {
        public static final class Log {
            public static final class Query {
                /**
                 * Log query column names. COLUMN_RESOURCE ("tname") and COLUMN_TEMPLATE
                 * ("displayName") differ from their field names, so queries use the values.
                 */
                public static final String COLUMN_USERNAME = "username";
                public static final String COLUMN_IP = "ip";
                public static final String COLUMN_RESOURCE = "tname";
                public static final String COLUMN_TEMPLATE = "displayName";
                // 统计图中对应的字段
                public static final String COLUMN_TYPE = "type";
                /**
                 * OPERATE and ITEM are chart fields like TYPE.
                 */
                public static final String COLUMN_OPERATE = "operate";
                public static final String COLUMN_ITEM = "item";
            }

            public static final class Level {
                /**
                 * Log levels in uppercase, ordered here from least to most severe.
                 */
                public static final String DEBUG = "DEBUG";
                public static final String INFO = "INFO";
                public static final String WARN = "WARN";
                public static final String ERROR = "ERROR";
                public static final String FATAL = "FATAL";
            }

            public static final class Type {
                /**
                 * Log type names in lowercase snake_case.
                 */
                public static final String ACCESS_STATISTICS = "access_statistics";
                public static final String USER_BEHAVIOR = "user_behavior";
                public static final String TEMPLATE_POPULARITY = "template_popularity";
                public static final String PERFORMANCE_MONITORING = "performance_monitoring";
                public static final String ADMIN_LOG = "admin_log";
                public static final String ERROR_LOG = "error_log";
                public static final String TEMPLATE_ERROR = "template_error";
            }
        }

        public static final class Memory {
            public static final class Tab {
                /**
                 * Memory tab names use hyphens, unlike the underscores of Log.Type.
                 */
                public static final String PRE_WARNING = "pre-warning";
                public static final String SESSION = "session";
                public static final String RELEASE = "release";
                public static final String TEMPLATE_LIMIT = "template-limit";
                public static final String LIFE_CYCLE = "life-cycle";
            }
            public static final class PreWarning {
                public static final class Type {
                    /**
                     * Pre-warning types. The values differ from the field names for FRM
                     * ("fr_form"), WRITE_ENHANCE ("write_plus") and FRDlg ("fr_dialog").
                     */
                    public static final String FRM = "fr_form";
                    public static final String PAGE = "page";
                    public static final String WRITE = "write";
                    public static final String WRITE_ENHANCE = "write_plus";
                    public static final String VIEW = "view";
                    public static final String FRDlg = "fr_dialog";
                }
            }
        }

        public static final class Detection {
            public static final class Tab {
                /**
                 * Detection tab names as lowercase strings.
                 */
                public static final String SERVER = "server";
                public static final String REPORT = "report";
                public static final String GLOBAL = "global";
            }

            public static final class Server {
                public static final class Type {
                    /**
                     * Server detection types. CLUSTER_MEMORY is camelCase ("clusterMemory") while
                     * the rest are single words.
                     */
                    public static final String MEMORY = "memory";
                    public static final String CLUSTER_MEMORY = "clusterMemory";
                    public static final String TRANSFERRED = "transferred";
                    public static final String SINGLE = "single";
                }
            }
        }

    }

    /**
     * 系统安全配置(保护配置、访问控制、sql注入配置、水印、数据脱敏)
     */
    public static final class Security {
        public static final class Tab {
            /**
             * Security tab names. DATAMASKING is "datamasking" without an underscore, unlike the
             * other multi-word tabs.
             */
            public static final String PROTECTION = "protection";
            public static final String ACCESS_CONTROL = "access_control";
            public static final String SQL_INJECTION = "sql_injection";
            public static final String WATERMARK = "watermark";
            public static final String DATAMASKING = "datamasking";
        }

        public static final class Content {
            // sql的置灰项
            public static final String FORMULA = "formula";
            /**
             * A plain "username" literal among the formula, ip and time content keys.
             */
            public static final String USERNAME = "username";
            // ip控制管理
            public static final String IP = "ip";
            /**
             * Another ip-control key, next to IP.
             */
            public static final String TIME = "time";
        }
    }

    /**
     * 数据连接
     */
    public static final class Connect {
        // 服务器的数据连接id
        public static final String SERVER_DATA_SET_ID = "server-data-set";

        // 数据连接的类型
        public static final class ConnectionType {
            /**
             * Connection types as lowercase strings.
             */
            public static final String JDBC = "jdbc";
            public static final String JNDI = "jndi";
        }

        // 数据库的类型
        public static final class DatabaseType {
            /**
             * Codes 1 to 4 encode two yes/no properties as 1 + 2 × hasSchema + hasAuthentication.
             * For example schema with no credentials gives 1 + 2 + 0 = 3.
             */
            public static final int NO_SCHEMA_NO_AUTHENTICATION = 1;  // 均不具备
            public static final int NO_SCHEMA_HAS_AUTHENTICATION = 2; // 不具备schema
            public static final int HAS_SCHEMA_NO_AUTHENTICATION = 3; // 不具备用户密码
            public static final int HAS_SCHEMA_HAS_AUTHENTICATION = 4;  // 单数据库
            /**
             * Codes 5 to 7 are kinds outside the two-property scheme above.
             */
            public static final int MULTI_DATABASE = 5;      //多数据库
            public static final int MONGODB = 6;             //mongodb
            public static final int JSON = 7;                //json格式

        }

        // 数据库状态的事件类型
        public static final class EditStatusEvent {
            /**
             * The event values are method-style names ("getConnectionStatus",
             * "shutdownConnectionStatus") rather than the field names.
             */
            public static final String OPEN = "getConnectionStatus"; // 打开数据库的状态
            public static final String SHUTDOWN = "shutdownConnectionStatus";    // 关闭数据库的状态
        }

        public static final class Tab {
            /**
             * Connection tab names as lowercase strings.
             */
            public static final String DEFAULT = "default"; // 普通连接类型
            public static final String EDIT = "edit";   // 自定义的连接类型
            public static final String DETAIL = "detail";   // 详细信息页面
        }

    }

    /**
     * Error codes are eight-digit Strings, not ints, so callers compare the full text.
     */
    public static final class ErrorCode {
        // 未注册功能错误码
        public static final String UNREGISTERED_FUNCTIONS = "11100016";
        // 超时错误码
        public static final String TIMEOUT = "21300001";
        // 用户向上层用户进行的操作被阻止时返回错误码和错误信息
        public static final String PERMISSION_DENIED = "21300004";
        // 重复名字错误码
        public static final String DUPLICATE_NAMES = "21300005";
        // 用户名被禁用了时的错误码
        public static final String USERNAME_UNAVAILABLE = "21300006";
        // 用户名或密码错误码
        public static final String USERNAME_PASSWORD_ERROR = "21300007";
        // 更改密码时旧密码错误码
        public static final String OLD_PASSWORD_ERROR = "21300029";
        // 新旧密码相同错误码
        public static final String PASSWORD_SAME_ERROR = "21300011";
        // 已登陆用户操作时的错误码
        public static final String USER_LOGGED = "22400027";
        /**
         * Differs from USER_LOGGED only in one digit ("22400127" against "22400027").
         */
        public static final String USER_LOGGED_CAN_NOT_CHANGE_PASSWORD = "22400127";
        // 导入树形数据集有误时错误码
        public static final String IMPORTED_TREE_DATA_SET = "21300008";
        // 导入时加密方式变更的错误码
        public static final String IMPORTED_ENCRYPTION_METHOD_CHANGE = "21300009";
        // 忘记密码时手机或邮箱不存在的错误码
        public static final String PHONE_EMAIL_NOT_EXIST = "22400010";
        // 验证码验证错误码
        public static final String CAPTCHA_ERROR = "22400016";
        // SMS验证码验证错误码
        public static final String SMS_CAPTCHA_UNCHECK = "22400029";
        // 短信服务不可用
        public static final String SMS_UNUSABLE = "22400017";
        // 邮件服务不可用
        public static final String MAIL_UNUSABLE = "22400018";
        // 校验验证码错误次数超限
        public static final String CAPTCHA_CHECK_LIMITED = "22400100";
        // 验证码发送次数超限
        public static final String CAPTCHA_SEND_LIMITED = "22400102";
        // 验证码过期错误码
        public static final String CAPTCHA_TIMEOUT = "22400013";
        // 用户信息不可用的错误码
        public static final String LOGIN_INFO_NOT_AVAILABLE = "21300014";
        // 用户名不存在的错误码
        public static final String USERNAME_NOT_EXITS = "22400002";
        // 单点登录踢人的错误码
        public static final String SINGLE_LOGIN_KICK = "22400028";
        // 临时token的认证错误码
        public static final String TEMPORARY_TOKEN_VERIFY_ERROR = "22400017";
        // 登录时用户信息错误的错误码
        public static final String LOGIN_INFO_ERROR = "21300018";
        // 当前无HSQLdb数据库需要导入
        public static final String HSQL_NOT_MIGRATION = "21300020";
        // 状态服务器连接失败
        public static final String STATE_SERVER_CONNECT_FAIL = "21300021";
        // 文件服务器连接失败
        public static final String FILE_SERVER_CONNECT_FAIL = "21300022";
        // 备份文件不存在
        public static final String BACKUP_FILE_NOT_EXIST = "21300023";
        // 不支持jar的更新
        public static final String NOT_SUPPORT_JAR_UPDATE = "21300024";
        // 认证方式改变
        public static final String AUTHENTICATION_MODE_CHANGED = "21300025";
        // 不可删除平台用户
        public static final String PLATFORM_USER_REMOVE = "21300026";
        // 该条目不可移除
        public static final String ENTRY_NOT_REMOVABLE = "21300027";
        // 定时同步数据发生变化
        public static final String SYNCHRONIZE_DATA_CHANGED = "21300028";
        // 用户名已存在
        public static final String USERNAME_HAS_EXIST = "22400030";
        // 编辑中的模板
        public static final String TEMPLATE_UNDER_EDIT = "61310045";
        // 使用中的BI模板
        public static final String BI_TEMPLATE_USED = "61310046";
        // spider服务异常
        public static final String SPIDER_SERVER_FAIL = "21300032";
        // 用户密码被锁定
        public static final String PASSWORD_LOCKED = "22400031";
        // 用户密码强度校验
        public static final String PASSWORD_STRENGTH = "22400033";
        // 用户密码需要更新
        public static final String PASSWORD_NEED_UPDATE = "22400032";
        // 历史密码不可重复使用
        public static final String HISTORY_PASSWORD_LIMIT = "22400050";
        // 需要拖动滑块验证
        public static final String PASSWORD_NEED_SPLIDER = "22400035";
        // 密码帐号错误且需要拖动滑块验证
        public static final String PASSWORD_ERROR_NEED_SPLIDER = "22400036";
        // 连接被正在编辑
        public static final String CONNECTION_UNDER_EDIT = "21300034";
        // 连接被删除
        public static final String CONNECTION_DELETED = "21300035";
        // 模板未应用
        public static final String TEMPLATE_NOT_APPLYING = "21300036";
        // 缺少驱动
        public static final String LACK_DRIVER = "22400037";
        // 公式错误
        public static final String FORMULA_ERROR = "22400038";
        // 数据迁移中访问受限
        public static final String IN_MIGRATION = "22400039";
        // 用户产品类型受限
        public static final String USER_PRODUCT_TYPE_LIMIT = "22400040";
        // 特殊字符禁止入内
        public static final String SPECIAL_CHAR_PROHIBIT = "21300015";
        // 密码更改的时候用户名不存在
        public static final String USERNAME_NOT_EXIST_PASSWORD_ERROR = "21300007";
        // 服务器上不存在该连接
        public static final String CONNECTION_NOT_ADAPTED = "21300042";

        // redis命名空间错误
        public static final String REDIS_NAME_SPACE_ERROR = "22200008";
        // 重定向的参数错误
        public static final String REDIRECT_PARAMETERS_ERROR = "22200009";

        // 状态服务配置被修改
        public static final String STATUS_SERVICE_CHANGED = "21300046";
        // 数据集不存在的错误码
        public static final String DATASET_NOT_EXIST = "21300071";
        // 数据连接超时
        public static final String DATASET_CONNECT_TIMEOUT = "21300072";
        // 敏感备份路径的错误码
        public static final String SENSITIVE_BACKUP_PATH = "21300073";
        // 密码修改受限
        public static final String PASSWORD_CHANGE_BLOCK = "22400064";
        // 配置导包文件版本不一致
        public static final String TRANSFER_VERSION_NOT_MATCH = "21300041";
        // 迁移版本不匹配
        public static final String MIGRATION_VERSION_NOT_MATCH = "21300042";
        // 禁止自动注册信息不完整的登录
        public static final String FORBID_INCOMPLETE_AUTHORIZE = "22400060";
        // 获取不到token
        public static final String CANNOT_GET_TOKEN="21300019";
        // 无接收邮箱
        public static final String NO_EMAIL_RECEIVER="22400041";

        /**
         * No comment marks this code. Its value "22400053" follows NO_EMAIL_RECEIVER in the same
         * 224 series.
         */
        public static final String NO_IP_AUTHORIZED="22400053";

        /**
         * Request IP limit error code, "22400054", one above NO_IP_AUTHORIZED.
         */
        public static final String REQUEST_IP_LIMIT="22400054";

        /**
         * An error code in the 213 series.
         */
        public static final String LOGIN_REMEMBER = "21300065";

        /**
         * Security restriction error code, "22400057".
         */
        public static final String SECURITY_RESTRICTION = "22400057";

        /**
         * Error code for a wrong cron expression in user sync.
         */
        public static final String USER_SYNC_CRON_EXPRESSION_WRONG = "21300093";

        /**
         * Error code for a user sync schedule that never fires.
         */
        public static final String USER_SYNC_NEVER_FIRED = "21300094";
        // WebSocket SSL配置错误
        public static final String WEBSOCKET_SSL_CONFIG_ERROR = "21300089";
    }

    /**
     * 编码
     */
    public static final class EncodeConstants {

        /**
         * Encoding names are plain Strings. Charset.forName matches charset names without regard
         * to case.
         */
        public static final String ENCODING_GBK = "GBK";

        public static final String ENCODING_BIG5 = "BIG5";

        public static final String ENCODING_ISO_8859_1 = "ISO-8859-1";

        public static final String ENCODING_UTF_8 = "UTF-8";

        public static final String ENCODING_UTF_16 = "UTF-16";

        public static final String ENCODING_EUC_JP = "EUC_JP";

        public static final String ENCODING_EUC_KR = "EUC_KR";

        public static final String ENCODING_CP850 = "CP850";

        /**
         * Nine entries: the eight named constants in declaration order, followed by one extra
         * literal name.
         */
        public static final String[] ENCODING_ARRAY = new String[]{
                ENCODING_GBK,
                ENCODING_BIG5,
                ENCODING_ISO_8859_1,
                ENCODING_UTF_8,
                ENCODING_UTF_16,
                ENCODING_EUC_JP,
                ENCODING_EUC_KR,
                ENCODING_CP850,
                "Windows-31J",
        };

        /**
         * An empty string comes first, followed by the same eight named constants in the same
         * order as ENCODING_ARRAY. It has no ninth literal, so the two arrays differ in both
         * length and content.
         */
        public static final String[] ALL_ENCODING_ARRAY = new String[]{
                "",
                ENCODING_GBK,
                ENCODING_BIG5,
                ENCODING_ISO_8859_1,
                ENCODING_UTF_8,
                ENCODING_UTF_16,
                ENCODING_EUC_JP,
                ENCODING_EUC_KR,
                ENCODING_CP850,
        };
    }

    /**
     * 测试状态
     */
    public static final class TestStatus {

        /**
         * Test states run from 1 to 3. No state uses 0.
         */
        public static final int WAITING = 1;

        public static final int SUCCESS = 2;

        public static final int FAIL = 3;
    }

    /**
     * Cookie settings: max-age markers, the remember period, the path and the cookie names.
     */
    public static final class Cookie {
        /**
         * 即时生效
         */
        public static final int VALIDITY_NOW = -1;

        /**
         * A second negative marker, kept apart from VALIDITY_NOW = -1.
         */
        public static final int REMEMBER_PASSWORD = -2;
        /**
         * 记住密码功能和最近登录用户记住功能的生效天数
         */
        public static final int REMEMBER_DAY = 2 * 7;

        /**
         * 全路径
         */
        public static final String PATH = "/";

        /**
         * Cookie name for the last login info. It has no "fine_" prefix, unlike the other cookie
         * names.
         */
        public static final String LAST_LOGIN_INFO = "last_login_info";

        /**
         * 用户登录成功（用户选择记住登录），生成fine_auth_token，并存到cookie中
         */
        public static final String TOKEN = "fine_auth_token";

        /**
         * 用户登录成功（用户选择记住登录），生成url fine_auth_token，并存到session中
         */
        public static final String URL_TOKEN = "fine_auth_token";

        /**
         * 登录过的用户记录，username作为key，存到cookie中
         */
        public static final String LOGIN_USERS = "fine_login_users";

        /**
         * Cookie name for the remember-login choice, with the same "fine_" prefix as TOKEN and
         * LOGIN_USERS.
         */
        public static final String REMEMBER_LOGIN = "fine_remember_login";

    }

    /**
     * 表间标识
     */
    public static final class Table {
        /**
         * 数据库
         */
        public static final int DATABASE = 1;
        /**
         * sql查询
         */
        public static final int SQL = 2;
        /**
         * excel
         */
        public static final int EXCEL = 3;
        /**
         * 分析
         */
        public static final int ANALYSIS = 4;
    }

    /**
     * 字段数据类型
     */
    public static final class Column {
        /**
         * 文本
         */
        public static final int STRING = 16;
        /**
         * 数值
         */
        public static final int NUMBER = 32;
        /**
         * 日期
         */
        public static final int DATE = 48;
        /**
         * 自增
         */
        public static final int COUNTER = 64;
        /**
         * 行类型
         */
        public static final int ROW = 80;
    }

    /**
     * 权限划分安全等级
     */
    public static final class SELECT_DATA_SEGMENT {
        /**
         * 查看所有数据
         */
        public static final int SECTION_ALL = 1;
        /**
         * 所属包
         */
        public static final int SECTION_PACKAGE = 1 << 4;
        /**
         * 所属字段
         */
        public static final int SECTION_FIELD = 1 << 8;
        /**
         * 所属表
         */
        public static final int SECTION_TABLE = 1 << 12;
    }

    /**
     * Role types as one-bit flags, so BUILTIN | IMPORTED = 3 names both.
     */
    public static final class Role{
        public static final class Role_Type{
            public static final int BUILTIN = 1;
            public static final int IMPORTED = 1 << 1;
        }
    }

    /**
     * Hyperlink keys as camelCase strings. CANNOT_GET_TOKEN also exists in ErrorCode with a
     * different value, so the two must be told apart by their enclosing class.
     */
    public static final class Hyperlink {
        /**
         * Its value "hyperlink" differs from the field name.
         */
        public static final String DECISION_HYPERLINK_CONFIG = "hyperlink";
        // 模板授权
        public static final String TEMPLATE_RESTRICTION = "templateRestriction";
        // 外部数据库配置
        public static final String EXTDBCONFIG = "ExtDBConfig";
        // 集群配置
        public static final String ClUSTER_CONFIG = "clusterConfig";
        // 注册指导
        public static final String REGISTRATION_GUIDE = "registrationGuide";
        // 升级指导
        public static final String UPGRADE_GUIDE = "upgradeGuide";
        // 决策平台
        public static final String DECISION_SYSTEM = "decisionSystem";
        // 权限管理
        public static final String AUTHORITY_MANAGER = "authorityManager";
        // 注册配置
        public static final String REGISTER_CONFIG = "registerConfig";
        // 定时调度
        public static final String SCHEDULER = "scheduler";
        // 系统智能化
        public static final String INTELLIGENCE = "intelligence";
        // 安全模块
        public static final String SECURITYMODULE = "securityModule";
        // 市场短信增值
        public static final String MARKET_SMS = "marketSMS";
        // 忘记密码
        public static final String FORGET_PWD = "forgetPWD";
        // 个人消息
        public static final String PERSONAL_MESSAGE = "personalMessage";
        // 充值
        public static final String RECHARGE = "recharge";
        // 注册
        public static final String REGISTER = "register";
        // spider配置
        public static final String SPIDER_CONFIG = "spiderConfig";
        // 市场云服务
        public static final String MARKET_CLOUD = "marketCloud";
        // 驱动
        public static final String DRIVER = "driver";
        // SMS模板
        public static final String SMS_TEMPLATE = "smsTemplate";
        // 云用户激励
        public static final String CLOUD_INCENTIVE = "cloudUserIncentive";
        // 插件注册功能程序
        public static final String PLUGIN_REGISTER_CONFIG = "pluginRegisterConfig";
        // 临时文件目录
        public static final String TMP_DIR_FREE_SPACE = "tmpDirFreeSpace";
        // 无权限
        public static final String NONE_PRIVILEGE = "nonePrivilege";
        // 模块封装
        public static final String FEATURES = "features";
        // 模块封装
        public static final String FEATURES_11 = "features_11";
        // toolsJar引入失败
        public static final String TOOLS_JAR = "toolsJar";
        // 定时调度记录表
        public static final String SCHEDULE_RECORD = "scheduleRecord";
        // Https,nginx配置
        public static final String HTTPS_NGINX = "httpsNginx";
        // 云端示例
        public static final String CLOUD_DEMO = "cloudDemo";
        // 云中心
        public static final String CLOUD_CENTER = "cloudCenter";
        // 查看详细
        public static final String CLOUD_DETAIL = "cloudDetail";
        // 集群重定向参数
        public static final String CLUSTER_REDIRECT_PARAMETER = "clusterRedirectParameter";

        // 用户更新
        public static final String USER_UPDATE = "userUpdate";
        /**
         * User import and sync keys, in camelCase like USER_UPDATE.
         */
        public static final String USER_IMPORT = "userImport";
        public static final String USER_SYNC = "userSync";
        public static final String USER_IMPORT_FAIL = "userImportFail";
        public static final String USER_SYNC_FAIL = "userSyncFail";
        /**
         * Key for cluster error checking.
         */
        public static final String CLUSTER_ERROR_CHECKING = "clusterErrorChecking";
        // WebSocket连接配置
        public static final String WEBSOCKET_CONNECT = "websocketConnect";
        // 加密相关链接
        public static final String ENCRYPTION_CHANGE = "encryptionChange";
        // 服务器时区
        public static final String SERVER_TIMEZONE = "serverTimeZone";
        // 权限升级
        public static final String GRADE_AUTHORITY = "gradeAuthority";
        // 安全保护
        public static final String SECURITY_PROTECTION = "securityProtection";
        // 部署指导
        public static final String DEPLOYMENT_GUIDE = "deploymentGuide";
        // 硬件配置
        public static final String HARDWARE_CONFIGURATION = "hardwareConfiguration";
        // jar包文件升级
        public static final String UPGRADE_JAR = "upgradeJar";
        // 注册指导
        public static final String REGISTER_GUIDE = "registerGuide";
        // 模板鉴权
        public static final String TEMPLATE_AUTHENTICATION = "templateAuthentication";
        // 远程设计
        public static final String REMOTE_DESIGN = "remoteDesign";
        // 外部数据库
        public static final String EXTERNAL_DATABASE = "externalDatabase";
        // 服务器部署
        public static final String SERVER_DEPLOYMENT = "serverDeployment";
        /**
         * Foundation deployment key, next to SERVER_DEPLOYMENT.
         */
        public static final String FOUNDATION_DEPLOYMENT = "foundationDeployment";

        // 获取不到token
        public static final String CANNOT_GET_TOKEN = "cannotGetToken";

        // kerberos开启的help
        public static final String KERBEROS_CONF_HELP = "kerberosConfHelp";
        // 数据脱敏
        public static final String DATA_MASKING = "datamasking";
        // 公有云注册指导
        public static final String PUBLIC_CLOUD_REGISTER_GUIDE = "publicCloudRegisterGuide";
        // 本地容器注册指导
        public static final String LOCAL_CONTAINER_REGISTER_GUIDE = "localContainerRegisterGuide";
        // BI工具
        public static final String BI_TOOLS = "biTools";
        // LIC
        public static final String LIC = "lic";
        // 迁移
        public static final String MIGRATION = "migration";
        // 数据脱敏
        public static final String DATA_MASK = "data_mask";


        /**
         * 数据库链接
         */
        public static final class Database {
            /**
             * The first 35 entries are "database" followed by a capitalized name. The last four
             * are plain lowercase values with no prefix, so the two groups cannot be handled by
             * one prefix rule.
             */
            public static final String KYLIN = "databaseKylin";
            public static final String DERBY = "databaseDerby";
            public static final String VERTICA = "databaseVertica";
            public static final String DB2 = "databaseDb2";
            public static final String INFORMIX = "databaseInformix";
            public static final String SQLSERVER = "databaseSqlserver";
            public static final String MYSQL = "databaseMysql";
            public static final String ORACLE = "databaseOracle";
            public static final String GP = "databaseGp";
            public static final String POSTGRE = "databasePostgre";
            public static final String ADS = "databaseAds";
            public static final String REDSHIFT = "databaseRedshift";
            public static final String IMPALA = "databaseImpala";
            public static final String PHOENIX = "databasePhoenix";
            public static final String GBASE8A = "databaseGbase8a";
            public static final String GBASE8S = "databaseGbase8s";
            public static final String GBASE8T = "databaseGbase8t";
            public static final String H2 = "databaseH2";
            public static final String ELK = "databaseElk";
            public static final String FUSIONINSIGHT = "databaseFusioninsight";
            public static final String HIVE = "databaseHive";
            public static final String HSQL = "databaseHsql";
            public static final String KINGBASE = "databaseKingbase";
            public static final String PRESTO = "databasePresto";
            public static final String HANA = "databaseHana";
            public static final String SYBASE = "databaseSybase";
            public static final String SPARK = "databaseSpark";
            public static final String SQLITE = "databaseSqlite";
            public static final String TERADATA = "databaseTeradata";
            public static final String INCEPTOR = "databaseInceptor";
            public static final String HBASE = "databaseHbase";
            public static final String OTHER = "databaseOther";
            public static final String DWS = "databaseDws";
            public static final String LIBRA = "databaseLibrA";
            public static final String OTHER_ODBC = "databaseOtherOdbc";
            /**
             * From here on the values drop the "database" prefix.
             */
            public static final String CLICKHOUSE = "clickhouse";
            public static final String ODPS = "odps";
            public static final String KYLIGENCE = "kyligence";
            public static final String HOLOGRES = "hologres";
        }
    }

    /**
     * Holds the special-character map used for encoding.
     */
    public static final class EncodeSpecialChar {
        /**
         * Read from EncodeDictionary.getSpecialEncodeCharSet() when EncodeSpecialChar is first
         * initialized. The field always points to that one map object.
         */
        public static final Map<String, String> CHARSET = EncodeDictionary.getSpecialEncodeCharSet();
    }

    /**
     * 界面设置
     */
    public static final class Appearance {
        public static final class LoginType{
            /**
             * Login appearance types read from LoginAppearanceType.toInteger() at class
             * initialization, so they are not compile-time constants.
             */
            public static final int LOGIN_PLUGIN = LoginAppearanceType.LOGIN_PLUGIN.toInteger();
            public static final int LOGIN_URL = LoginAppearanceType.LOGIN_URL.toInteger();
        }
        /**
         * Directory appearance switches, each a 0/1 pair.
         */
        public static final class Directory {
            /**
             * 展开类型
             */
            public static final class ExpansionType {
                /**
                 * Expansion is 0 when closed and 1 when open.
                 */
                public static final int EXPANSION_CLOSE = 0;
                public static final int EXPANSION_OPEN = 1;
            }

            /**
             * 钉住类型
             */
            public static final class PinType {
                /**
                 * Pinning is 0 when off and 1 when on, the same 0/1 pattern as ExpansionType.
                 */
                public static final int PIN_OFF = 0;
                public static final int PIN_ON = 1;
            }
        }
    }
}
