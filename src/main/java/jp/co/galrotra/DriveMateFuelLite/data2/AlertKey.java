/*
 * Fixed keys naming the title, message and button parts of an alert.
 */
package jp.co.galrotra.DriveMateFuelLite.data2;

public enum AlertKey implements Key {
    ALERT_TITLE,
    ALERT_MESSAGE,
    ALERT_BUTTON;
}
