/*
 * Models an accessory column: a Column of its own plus a type code and the serial positions of the
 * table columns it depends on, with binary reading and writing over the extended data streams. The
 * nested Type enum gives each kind a numeric code. The static serialize writes that code first,
 * and Type.valueOf maps it back when reading. Each constant also builds instances through the
 * AccessoryColumnBuilder interface. AccessoryColumnDesc is the name-based counterpart: it names
 * its dependencies by column name and carries a field type, and has its own serialize and
 * deserialize pair.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.FieldTypeEncoding;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.utils.ExtendedDataInputStream;
import com.lorbenex.polars.utils.ExtendedDataOutputStream;

import java.io.DataInput;
import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;
import java.util.StringJoiner;

/**
 * 辅助列元数据
 * 附加列
 */
public class AccessoryColumn implements Cloneable {
    /**
     * Kind of accessory; its numeric code leads the output of the static serialize and selects the
     * reading path in deserialize.
     */
    protected final AccessoryColumn.Type type;
    // must be serial position
    // 这里采用索引模式.
    protected final int[] dependSerials;
    protected final Column column;

    /**
     * Stores the given array without copying, so a caller that keeps and changes it changes this
     * accessory too; getDependColumnGroup and clone copy it instead.
     */
    protected AccessoryColumn(AccessoryColumn.Type type, int[] dependSerials, Column selfColumn) {
        this.type = type;
        this.dependSerials = dependSerials;
        this.column = selfColumn;
    }

    /**
     * Same as create, but first checks that the column's serial position is zero or more and fails
     * the precondition for a negative one such as -1; both deserializers and clone use it.
     */
    protected static AccessoryColumn createSafe(AccessoryColumn.Type type, int[] dependSerials, Column selfColumn) {
        Preconditions.checkArgument(selfColumn.serialPosition >= 0, "The column:[%s] is illegal", selfColumn);
        return new AccessoryColumn(type, dependSerials, selfColumn);
    }

    /**
     * Builds with no check on the serial position; every Type constant's apply goes through here,
     * so an accessory with a negative position can be made this way but cannot then be cloned.
     */
    public static AccessoryColumn create(AccessoryColumn.Type type, int[] dependSerials, Column selfColumn) {
        return new AccessoryColumn(type, dependSerials, selfColumn);
    }

    /**
     * Java passes the varargs names on as the descriptor's array, e.g. createDesc("y", YEAR, ft,
     * "orderDate") stores {"orderDate"}.
     */
    public static AccessoryColumnDesc createDesc(String name, AccessoryColumn.Type type, FieldType fieldType, String... dependColumnName) {
        return new AccessoryColumnDesc(name, type, fieldType, dependColumnName);
    }

    /**
     * 按依赖序号、列名、字段类型、列序号的顺序读取辅助列
     *
     * @param type  .
     * @param input .
     * @return .
     * @throws IOException .
     */
    static AccessoryColumn deserialize(AccessoryColumn.Type type, ExtendedDataInputStream input) throws IOException {
        // The leading count sizes the array; a count of zero yields an accessory with no
        // dependencies.
        int columnSize = input.readVInt();
        int[] dependSerials = new int[columnSize];
        for (int i = 0; i < columnSize; i++) {
            dependSerials[i] = input.readVInt();
        }
        // Unlike deserialize2, the column is rebuilt from a separate name, an encoded field type
        // and a serial position rather than through Column.deserialize.
        String cname = input.readUTF();
        FieldType fieldType = FieldTypeEncoding.decode(input);
        int serialPosition = input.readVInt();

        Column column = Column.column(cname, fieldType, serialPosition);
        // createSafe rejects a negative serial position read from the stream.
        return AccessoryColumn.createSafe(type, dependSerials, column);
    }

    /**
     * Reads the depend count, each depend serial, then a Column through Column.deserialize, the
     * same order in which the instance serialize writes them; the caller must already have
     * consumed the type code.
     */
    static AccessoryColumn deserialize2(AccessoryColumn.Type type, ExtendedDataInputStream input) throws IOException {
        int columnSize = input.readVInt();
        int[] dependSerials = new int[columnSize];
        for (int i = 0; i < columnSize; i++) {
            dependSerials[i] = input.readVInt();
        }
        Column column = Column.deserialize(input);
        return AccessoryColumn.createSafe(type, dependSerials, column);
    }

    /**
     * Reads the leading type code, then delegates for six types only; QUARTER, WEEK and the other
     * codes that valueOf accepts throw UnsupportedOperationException carrying the type name, and
     * codes outside 1 to 13 already throw inside valueOf.
     */
    static AccessoryColumn deserialize(ExtendedDataInputStream input) throws IOException {
        AccessoryColumn.Type type = AccessoryColumn.Type.valueOf(input.readVInt());
        switch (type) {
            case YEAR:
            case MONTH:
            case YEAR_MONTH:
            case DATE:
            case DROP_ROW:
            case LOW_CARD_BITMAP:
                return deserialize(type, input);
            default:
                throw new UnsupportedOperationException(type.toString());
        }
    }

    /**
     * Reads the type code and then the body written by the instance serialize, with no limit on
     * which of the codes 1 to 13 it accepts.
     */
    static AccessoryColumn deserialize2(ExtendedDataInputStream input) throws IOException {
        AccessoryColumn.Type type = AccessoryColumn.Type.valueOf(input.readVInt());
        return deserialize2(type, input);
    }

    /**
     * Writes the type code before the body, in the order deserialize2(input) reads; the instance
     * serialize on its own omits the code.
     */
    static void serialize(AccessoryColumn accessoryColumn, ExtendedDataOutputStream output) throws IOException {
        output.writeVInt(accessoryColumn.getType().value());
        accessoryColumn.serialize(output);
    }

    /**
     * Writes the count and then each serial as variable-length ints, then the column; for
     * dependSerials {3, 5} that is 2, 3, 5 followed by the column.
     */
    public void serialize(ExtendedDataOutputStream output) throws IOException {
        output.writeVInt(dependSerials.length);
        for (int i = 0; i < dependSerials.length; i++) {
            output.writeVInt(dependSerials[i]);
        }
        Column.serialize(column, output);
    }

    public Column getColumn() {
        return column;
    }

    /**
     * Returns a copy, so callers may change the array freely; isSameAccessory makes this copy on
     * every call.
     */
    public int[] getDependColumnGroup() {
        return Arrays.copyOf(dependSerials, dependSerials.length);
    }

    public AccessoryColumn.Type getType() {
        return this.type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof AccessoryColumn)) {
            return false;
        } else {
            AccessoryColumn other = (AccessoryColumn) o;
            // Compares the depend arrays by content, which matches the Arrays.hashCode used in
            // hashCode.
            return this.type == other.type && Arrays.equals(this.dependSerials, other.dependSerials) && Objects.equals(this.column, other.column);
        }
    }

    @Override
    public int hashCode() {
        // Hashes type and column together, then folds in the depend array by content, consistent
        // with equals.
        int result = Objects.hash(this.type, this.column);
        result = 31 * result + Arrays.hashCode(this.dependSerials);
        return result;
    }

    /**
     * Looser than equals: type, depend serials and the column's type must match, while the
     * column's name and serial position are ignored, so two YEAR accessories on serial 3 with
     * different names count as the same.
     */
    public boolean isSameAccessory(AccessoryColumn accessoryColumn) {
        return this.type == accessoryColumn.getType() && Arrays.equals(accessoryColumn.getDependColumnGroup(), this.dependSerials) && this.column.type.equals(accessoryColumn.getColumn().type);
    }

    @Override
    public AccessoryColumn clone() {
        // Copies the depend array but shares the Column instance; because it goes through
        // createSafe, cloning fails the precondition when the serial position is negative.
        AccessoryColumn customAccessoryColumn = createSafe(this.type, Arrays.copyOf(this.dependSerials, this.dependSerials.length), this.column);
        return customAccessoryColumn;
    }

    @Override
    public String toString() {
        // For a column that prints as C, with type YEAR on serial 3, this gives C{YEAR[3]}.
        return this.column.toString() + "{" + this.type.name() + Arrays.toString(this.dependSerials) + "}";
    }

    /**
     * Each constant carries a stored code and three inheritance flags and implements getName and
     * apply; every apply calls create with the constant itself, and every getName returns the
     * constant's own name.
     */
    public enum Type implements AccessoryColumnBuilder {
        YEAR(1, true, true, true) {
            @Override
            public String getName() {
                return "YEAR";
            }

            @Override
            public AccessoryColumn apply(int[] dependSerials, Column column) {
                return AccessoryColumn.create(this, dependSerials, column);
            }
        },
        /**
         * The only non-debug constant whose data and drop flags are false.
         */
        DROP_ROW(2, false, true, false) {
            @Override
            public String getName() {
                return "DROP_ROW";
            }

            @Override
            public AccessoryColumn apply(int[] dependSerials, Column column) {
                return AccessoryColumn.create(this, dependSerials, column);
            }
        },
        LOW_CARD_BITMAP(3, true, true, true) {
            @Override
            public String getName() {
                return "LOW_CARD_BITMAP";
            }

            @Override
            public AccessoryColumn apply(int[] dependSerials, Column column) {
                return AccessoryColumn.create(this, dependSerials, column);
            }
        },
        MONTH(4, true, true, true) {
            @Override
            public String getName() {
                return "MONTH";
            }

            @Override
            public AccessoryColumn apply(int[] dependSerials, Column column) {
                return AccessoryColumn.create(this, dependSerials, column);
            }
        },
        YEAR_MONTH(5, true, true, true) {
            @Override
            public String getName() {
                return "YEAR_MONTH";
            }

            @Override
            public AccessoryColumn apply(int[] dependSerials, Column column) {
                return AccessoryColumn.create(this, dependSerials, column);
            }
        },
        DATE(6, true, true, true) {
            @Override
            public String getName() {
                return "DATE";
            }

            @Override
            public AccessoryColumn apply(int[] dependSerials, Column column) {
                return AccessoryColumn.create(this, dependSerials, column);
            }
        },
        QUARTER(7, true, true, true) {
            @Override
            public String getName() {
                return "QUARTER";
            }

            @Override
            public AccessoryColumn apply(int[] dependSerials, Column column) {
                return AccessoryColumn.create(this, dependSerials, column);
            }
        },
        YEAR_QUARTER(8, true, true, true) {
            @Override
            public String getName() {
                return "YEAR_QUARTER";
            }

            @Override
            public AccessoryColumn apply(int[] dependSerials, Column column) {
                return AccessoryColumn.create(this, dependSerials, column);
            }
        },
        WEEK(9, true, true, true) {
            @Override
            public String getName() {
                return "WEEK";
            }

            @Override
            public AccessoryColumn apply(int[] dependSerials, Column column) {
                return AccessoryColumn.create(this, dependSerials, column);
            }
        },
        DAY_OF_MONTH(10, true, true, true) {
            @Override
            public String getName() {
                return "DAY_OF_MONTH";
            }

            @Override
            public AccessoryColumn apply(int[] dependSerials, Column column) {
                return AccessoryColumn.create(this, dependSerials, column);
            }
        },
        DAY_OF_WEEK(11, true, true, true) {
            @Override
            public String getName() {
                return "DAY_OF_WEEK";
            }

            @Override
            public AccessoryColumn apply(int[] dependSerials, Column column) {
                return AccessoryColumn.create(this, dependSerials, column);
            }
        },
        MONTH_DAY(12, true, true, true) {
            @Override
            public String getName() {
                return "MONTH_DAY";
            }

            @Override
            public AccessoryColumn apply(int[] dependSerials, Column column) {
                return AccessoryColumn.create(this, dependSerials, column);
            }
        },
        YEAR_WEEK(13, true, true, true) {
            @Override
            public String getName() {
                return "YEAR_WEEK";
            }

            @Override
            public AccessoryColumn apply(int[] dependSerials, Column column) {
                return AccessoryColumn.create(this, dependSerials, column);
            }
        },
        /**
         * The debug constants use codes from 100000 up and vary the three flags; valueOf(int) has
         * no case for these codes and throws UnsupportedOperationException for them.
         */
        DEBUG_TYPE_DROP_FRESH(100000, true, true, false) {
            @Override
            public String getName() {
                return this.name();
            }

            @Override
            public AccessoryColumn apply(int[] dependSerials, Column column) {
                return AccessoryColumn.create(this, dependSerials, column);
            }
        },
        DEBUG_TYPE_ADD_FRESH(100001, true, false, true) {
            @Override
            public String getName() {
                return this.name();
            }

            @Override
            public AccessoryColumn apply(int[] dependSerials, Column column) {
                return AccessoryColumn.create(this, dependSerials, column);
            }
        },
        DEBUG_TYPE_DATA_FRESH(100002, false, true, true) {
            @Override
            public String getName() {
                return this.name();
            }

            @Override
            public AccessoryColumn apply(int[] dependSerials, Column column) {
                return AccessoryColumn.create(this, dependSerials, column);
            }
        },
        DEBUG_TYPE_ADD_DROP_FRESH(100003, true, false, false) {
            @Override
            public String getName() {
                return this.name();
            }

            @Override
            public AccessoryColumn apply(int[] dependSerials, Column column) {
                return AccessoryColumn.create(this, dependSerials, column);
            }
        },
        DEBUG_TYPE_ALL_INHERIT(100004, true, true, true) {
            @Override
            public String getName() {
                return this.name();
            }

            @Override
            public AccessoryColumn apply(int[] dependSerials, Column column) {
                return AccessoryColumn.create(this, dependSerials, column);
            }
        };

        /**
         * Numeric code written to streams; it must stay in step with the cases in valueOf(int).
         */
        private final int value;
        /**
         * The three flags are exposed only through the getters below; nothing in this type reads
         * them itself.
         */
        private final boolean dataInherit;
        private final boolean addInherit;
        private final boolean dropInherit;

        private Type(int value, boolean dataInherit, boolean addInherit, boolean dropInherit) {
            this.value = value;
            this.dataInherit = dataInherit;
            this.addInherit = addInherit;
            this.dropInherit = dropInherit;
        }

        /**
         * Inverse of value() for codes 1 to 13 only; any other code, such as 0 or 100000, throws
         * UnsupportedOperationException without a message. It sits beside the enum's built-in
         * valueOf(String).
         */
        public static AccessoryColumn.Type valueOf(int value) {
            switch (value) {
                case 1:
                    return YEAR;
                case 2:
                    return DROP_ROW;
                case 3:
                    return LOW_CARD_BITMAP;
                case 4:
                    return MONTH;
                case 5:
                    return YEAR_MONTH;
                case 6:
                    return DATE;
                case 7:
                    return QUARTER;
                case 8:
                    return YEAR_QUARTER;
                case 9:
                    return WEEK;
                case 10:
                    return DAY_OF_MONTH;
                case 11:
                    return DAY_OF_WEEK;
                case 12:
                    return MONTH_DAY;
                case 13:
                    return YEAR_WEEK;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public int value() {
            return this.value;
        }

        public boolean isDataInherit() {
            return this.dataInherit;
        }

        public boolean isAddInherit() {
            return this.addInherit;
        }

        public boolean isDropInherit() {
            return this.dropInherit;
        }
    }

    /**
     * Describes an accessory column to be made, naming its dependencies by column name instead of
     * serial position.
     */
    public static class AccessoryColumnDesc {
        protected final String name;
        protected final AccessoryColumn.Type type;
        protected final FieldType fieldType;
        // 依赖列
        protected final String[] dependColumnName;

        /**
         * Keeps the given array as is, with no copy and no null check.
         */
        public AccessoryColumnDesc(String name, AccessoryColumn.Type type, FieldType fieldType, String[] dependColumnName) {
            this.name = name;
            this.type = type;
            this.fieldType = fieldType;
            this.dependColumnName = dependColumnName;
        }

        /**
         * Reads the name, type code, encoded field type and dependency names in the order
         * serialize writes them; a debug type code fails in Type.valueOf.
         */
        public static AccessoryColumnDesc deserialize(ExtendedDataInputStream input) throws IOException {
            String name = input.readUTF();
            AccessoryColumn.Type type = AccessoryColumn.Type.valueOf(input.readVInt());
            // The field type is decoded from an array read by readArray, unlike
            // AccessoryColumn.deserialize, which decodes straight from the stream.
            FieldType fieldType = FieldTypeEncoding.decode(input.readArray());
            String[] dependColumnNames = PersistUtils.deserializeArray(input, DataInput::readUTF, String.class);
            return new AccessoryColumnDesc(name, type, fieldType, dependColumnNames);
        }

        public String getName() {
            return this.name;
        }

        public AccessoryColumn.Type getType() {
            return this.type;
        }

        public FieldType getFieldType() {
            return this.fieldType;
        }

        /**
         * Returns the internal array, not a copy, so changes made by the caller alter this
         * descriptor's equals and hashCode.
         */
        public String[] getDependColumnName() {
            return this.dependColumnName;
        }

        public void serialize(ExtendedDataOutputStream out) throws IOException {
            out.writeUTF(this.name);
            out.writeVInt(this.type.value());
            out.writeArray(FieldTypeEncoding.encode(this.fieldType));
            PersistUtils.serializeArray(out, this.dependColumnName, (s, stream) -> {
                stream.writeUTF(s);
            });
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            } else if (o != null && this.getClass() == o.getClass()) {
                AccessoryColumnDesc that = (AccessoryColumnDesc) o;
                return Objects.equals(this.name, that.name) && this.type == that.type && Objects.equals(this.fieldType, that.fieldType) && Arrays.equals(this.dependColumnName, that.dependColumnName);
            } else {
                return false;
            }
        }

        @Override
        public String toString() {
            // For example [name:'y', type:YEAR, fieldType:…, dependColumnName:[orderDate]].
            return (new StringJoiner(", ", "[", "]")).add("name:'" + this.name + "'").add("type:" + this.type).add("fieldType:" + this.fieldType).add("dependColumnName:" + Arrays.toString(this.dependColumnName)).toString();
        }

        @Override
        public int hashCode() {
            int result = Objects.hash(this.name, this.type, this.fieldType);
            result = 31 * result + Arrays.hashCode(this.dependColumnName);
            return result;
        }
    }
}
