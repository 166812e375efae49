/*
 * Holds a hash partition's modulus and remainder as nullable Integers, stored as given; in
 * PostgreSQL a row belongs where its hash modulo modulus equals remainder.
 */
package com.fr.dp.datasource.dialect.pg.partition.info.condition;

public class PostgresSeriesHashPartitionCondition implements IPartitionCondition {

    private Integer modulus;

    private Integer remainder;

    public Integer getModulus() {
        return modulus;
    }

    public void setModulus(Integer modulus) {
        this.modulus = modulus;
    }

    public Integer getRemainder() {
        return remainder;
    }

    public void setRemainder(Integer remainder) {
        this.remainder = remainder;
    }
}
