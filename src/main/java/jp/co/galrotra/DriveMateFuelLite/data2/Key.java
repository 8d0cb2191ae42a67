/*
 * Marker type with no members, used as the key type of the record maps.
 */
package jp.co.galrotra.DriveMateFuelLite.data2;

public interface Key {}
