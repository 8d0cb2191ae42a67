/*
 * Sort keys for records by date, fuel or price, each in both directions.
 */
package jp.co.galrotra.DriveMateFuelLite.data2;

public enum OrderKey implements Key {
    ORDERBY_NEW_DATE,
    ORDERBY_OLD_DATE,
    ORDERBY_HIGH_FUEL,
    ORDERBY_LOW_FUEL,
    ORDERBY_HIGH_PRICE,
    ORDERBY_LOW_PRICE;
}
