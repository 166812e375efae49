/*
 * Each column type carries an int code and a Java class, and answers a visitor through its own
 * constant body rather than a switch. The two lookups go from a code or a class back to a
 * constant, and the predicates sort types into numbers and dates.
 */
package com.solberix.constant;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Column value types of the engine. {@link #toInt()} is the stable code that is stored in json
 * and metadata; {@link #fromInt(int)} reverses it.
 */
public enum Type {

    /**
     * Every constant overrides both accept forms, so any new constant must add both, or the enum
     * will not compile.
     */
    Bool(0, Boolean.class) {
        @Override
        public <T> T accept(TypeVisitor<T> visitor) {
            return visitor.visitBool();
        }

        @Override
        public void acceptVoid(TypeVoidVisitor visitor) {
            visitor.visitBool();
        }
    },
    Int(1, Integer.class) {
        @Override
        public <T> T accept(TypeVisitor<T> visitor) {
            return visitor.visitInt();
        }

        @Override
        public void acceptVoid(TypeVoidVisitor visitor) {
            visitor.visitInt();
        }
    },
    Float(2, java.lang.Float.class) {
        @Override
        public <T> T accept(TypeVisitor<T> visitor) {
            return visitor.visitFloat();
        }

        @Override
        public void acceptVoid(TypeVoidVisitor visitor) {
            visitor.visitFloat();
        }
    },
    Long(3, java.lang.Long.class) {
        @Override
        public <T> T accept(TypeVisitor<T> visitor) {
            return visitor.visitLong();
        }

        @Override
        public void acceptVoid(TypeVoidVisitor visitor) {
            visitor.visitLong();
        }
    },
    Double(4, java.lang.Double.class) {
        @Override
        public <T> T accept(TypeVisitor<T> visitor) {
            return visitor.visitDouble();
        }

        @Override
        public void acceptVoid(TypeVoidVisitor visitor) {
            visitor.visitDouble();
        }
    },
    String(5, java.lang.String.class) {
        @Override
        public <T> T accept(TypeVisitor<T> visitor) {
            return visitor.visitString();
        }

        @Override
        public void acceptVoid(TypeVoidVisitor visitor) {
            visitor.visitString();
        }
    },
    Date(6, java.sql.Date.class) {
        @Override
        public <T> T accept(TypeVisitor<T> visitor) {
            return visitor.visitDate();
        }

        @Override
        public void acceptVoid(TypeVoidVisitor visitor) {
            visitor.visitDate();
        }
    },
    Time(7, java.sql.Time.class) {
        @Override
        public <T> T accept(TypeVisitor<T> visitor) {
            return visitor.visitTime();
        }

        @Override
        public void acceptVoid(TypeVoidVisitor visitor) {
            visitor.visitTime();
        }
    },
    Timestamp(8, java.sql.Timestamp.class) {
        @Override
        public <T> T accept(TypeVisitor<T> visitor) {
            return visitor.visitTimestamp();
        }

        @Override
        public void acceptVoid(TypeVoidVisitor visitor) {
            visitor.visitTimestamp();
        }
    },
    /**
     * Exact decimals; computed as doubles, so visitors see it as Double.
     */
    Decimal(9, BigDecimal.class) {
        @Override
        public <T> T accept(TypeVisitor<T> visitor) {
            return visitor.visitDouble();
        }

        @Override
        public void acceptVoid(TypeVoidVisitor visitor) {
            visitor.visitDouble();
        }
    };

    /**
     * The codes run 0 to 9 in declaration order with no repeats, so fromInt matches at most one
     * constant.
     */
    private final int code;
    private final Class<?> typeClass;

    Type(int code, Class<?> typeClass) {
        this.code = code;
        this.typeClass = typeClass;
    }

    public abstract <T> T accept(TypeVisitor<T> visitor);

    public abstract void acceptVoid(TypeVoidVisitor visitor);

    public int toInt() {
        return code;
    }

    public Class<?> getTypeClass() {
        return typeClass;
    }

    /**
     * Decimal counts as a number here, while Bool is neither a number nor a date.
     */
    public boolean isNumberType() {
        return this == Int || this == Long || this == Float || this == Double || this == Decimal;
    }

    public boolean isDateType() {
        // Date stands for java.sql.Date, so a plain java.util.Date value matches only through
        // fromClass's fallback.
        return this == Date || this == Time || this == Timestamp;
    }

    /**
     * Unknown codes give null.
     */
    public static Type fromInt(int code) {
        // A scan over the ten constants: for example fromInt(9) gives Decimal, while fromInt(10)
        // or fromInt(-1) give null, which callers must handle.
        for (Type type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }

    /**
     * An exact class match first; then other numbers become Double, other dates Date, and
     * everything else String.
     */
    public static Type fromClass(Class<?> clazz) {
        // The match is by class identity, so Integer.class gives Int, but Short.class or
        // BigInteger.class find no match and fall through.
        for (Type type : values()) {
            if (type.typeClass == clazz) {
                return type;
            }
        }
        // A null class skips the fallbacks and ends as String.
        if (clazz != null) {
            // Any other Number, such as Short or BigInteger, is typed as Double.
            if (Number.class.isAssignableFrom(clazz)) {
                return Double;
            }
            // Timestamp and Time are tested before java.util.Date because both extend it; testing
            // Date first would type every timestamp and time as Date.
            if (Timestamp.class.isAssignableFrom(clazz)) {
                return Timestamp;
            }
            if (Time.class.isAssignableFrom(clazz)) {
                return Time;
            }
            if (java.util.Date.class.isAssignableFrom(clazz)) {
                return Date;
            }
        }
        // Anything else, such as Character or byte[], is typed as String.
        return String;
    }
}
