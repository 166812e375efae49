/*
 * Turns a version-range string into a VersionInterval and answers whether a given version falls
 * inside it. create splits the text around a '~' separator and returns one of four private shapes:
 * no bound, floor only, upper only, or both bounds. Each shape reports its two bounds and
 * classifies a version as Support, BeyondSystem or BelowSystem. The shared base class turns a null
 * or blank argument into Exception and derives both boolean contain checks from containType.
 */
package com.fr.plugin.basic.version;

import com.fr.stable.StringUtils;

public abstract class VersionIntervalFactory {
    private static final String BREAK = "~";

    // 全角兼容
    private static final String BREAK_CN = "\uff5e";

    public static VersionInterval create(String formatted) {
        if (StringUtils.isBlank(formatted)) {
            return new All();
        }

        // Full-width tildes are rewritten first so both separators split the same way; replaceAll
        // takes a regex, and neither character is special in one.
        formatted = formatted.replaceAll(BREAK_CN, BREAK);
        // 无中间符号
        if (!formatted.contains(BREAK)) {
            // With no separator the whole text is a lower bound, e.g. "10.0" accepts 10.0 and
            // anything above it.
            return new FloorLimit(Version.create(formatted));
        }

        // 字符串切分
        String[] arr = formatted.split(BREAK);
        // String.split drops trailing empty parts, so "~" alone yields no parts and means no
        // bound, while "10.0~" yields one part and becomes a floor only.
        if (arr.length == 0) {
            return new All();
        }
        if (arr.length == 1) {
            return new FloorLimit(Version.create(arr[0]));
        }

        // Parts after the second are ignored, so "1~2~3" uses 1 and 2; a leading "~" leaves an
        // empty first part, which is still passed to Version.create.
        Version floor = Version.create(arr[0]);
        Version upper = Version.create(arr[1]);
        // 只有上限
        if (floor.compareTo(Version.getLowest()) == 0) {
            return new UpperLimit(upper);
        }
        // 只有下限
        if (upper.compareTo(Version.getLowest()) == 0) {
            return new FloorLimit(floor);
        }
        // 有区间
        return new Interval(floor, upper);
    }


    /**
     * Routes the string form and both boolean checks through containType(Version), which each
     * subclass supplies.
     */
    private abstract static class Abstract implements VersionInterval {
        /**
         * Sentinel bounds reported by floor() or upper() for an open side: version 0 for the floor
         * and Integer.MAX_VALUE (2147483647) for the upper; no containType compares against them.
         */
        protected final static Version MIN_FLOOR_VERSION = Version.create(Integer.toString(0));

        protected final static Version MAX_UPPER_VERSION = Version.create(Integer.toString(Integer.MAX_VALUE));

        @Override
        public boolean contain(String version) {
            // A blank string gives Exception before any parsing; the boolean is whatever
            // VersionIntervalType.isSupported returns for the resulting type.
            return VersionIntervalType.isSupported(this.containType(version));
        }

        @Override
        public boolean contain(Version version) {
            // The null check runs here as well as in the subclass, so a null version reaches
            // isSupported as Exception.
            return VersionIntervalType.isSupported(validate(version, () -> this.containType(version)));
        }

        @Override
        public VersionIntervalType containType(String version) {
            // Parsing sits inside the handler so Version.create only runs on non-blank text.
            return validate(version, () -> {
                Version ver = Version.create(version);
                return this.containType(ver);
            });
        }

        /**
         * The handler is invoked only after the argument passes the check, so the comparison or
         * parse never sees null or blank input.
         */
        protected VersionIntervalType validate(Version version, Handler handler) {
            if (version == null) {
                return VersionIntervalType.Exception;
            }
            return handler.done();
        }

        protected VersionIntervalType validate(String version, Handler handler) {
            if (StringUtils.isBlank(version)) {
                return VersionIntervalType.Exception;
            }
            return handler.done();
        }
    }


    private static class UpperLimit extends Abstract {
        private final Version upper;

        private UpperLimit(Version upper) {
            // assert only fires when assertions are enabled with -ea; otherwise a null bound is
            // stored as given.
            assert upper != null;
            this.upper = upper;
        }

        @Override
        public Version floor() {
            return MIN_FLOOR_VERSION;
        }

        @Override
        public Version upper() {
            return this.upper;
        }

        @Override
        public VersionIntervalType containType(Version version) {
            return validate(version, () -> {
                // The upper bound is inclusive: with upper 2.0, version 2.0 gives Support and 3.0
                // gives BelowSystem.
                if (upper.compareTo(version) < 0) {
                    return VersionIntervalType.BelowSystem;
                }
                return VersionIntervalType.Support;
            });
        }
    }


    private static class FloorLimit extends Abstract {
        private final Version floor;

        private FloorLimit(Version floor) {
            assert floor != null;
            this.floor = floor;
        }

        @Override
        public Version floor() {
            return this.floor;
        }

        @Override
        public Version upper() {
            return MAX_UPPER_VERSION;
        }

        @Override
        public VersionIntervalType containType(Version version) {
            // The floor is inclusive: with floor 10.0, version 9.0 gives BeyondSystem and 10.0
            // gives Support.
            return validate(version, () -> floor.compareTo(version) > 0 ? VersionIntervalType.BeyondSystem : VersionIntervalType.Support);
        }
    }


    private static class Interval extends Abstract {
        private final Version floor;

        private final Version upper;

        private Interval(Version floor, Version upper) {
            assert floor != null;
            assert upper != null;
            this.floor = floor;
            this.upper = upper;
        }

        @Override
        public Version floor() {
            return this.floor;
        }

        @Override
        public Version upper() {
            return this.upper;
        }

        @Override
        public VersionIntervalType containType(Version version) {
            return validate(version, () -> {
                // The floor is checked before the upper bound, so a version that fails both
                // reports BeyondSystem.
                if (floor.compareTo(version) > 0) {
                    return VersionIntervalType.BeyondSystem;
                } else if (upper.compareTo(version) < 0) {
                    return VersionIntervalType.BelowSystem;
                }
                return VersionIntervalType.Support;
            });
        }
    }


    private static class All extends Abstract {
        @Override
        public Version floor() {
            return MIN_FLOOR_VERSION;
        }

        @Override
        public Version upper() {
            return MAX_UPPER_VERSION;
        }

        @Override
        public VersionIntervalType containType(Version version) {
            return validate(version, () -> VersionIntervalType.Support);
        }

        /**
         * Overridden so any non-blank string is Support without being parsed by Version.create.
         */
        @Override
        public VersionIntervalType containType(String version) {
            return validate(version, () -> VersionIntervalType.Support);
        }
    }


    /**
     * Deferred computation handed to validate and run only once the argument is accepted.
     */
    private interface Handler {
        VersionIntervalType done();
    }
}
