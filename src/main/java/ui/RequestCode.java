/*
 * Holds two static int request codes, 1000 and 1001.
 */
package ui;

public class RequestCode {
    public static int REQUEST_CODE_PICK_FILE = 1000;
    public static int REQUEST_CODE_PICK_DIR = 1001;
}
