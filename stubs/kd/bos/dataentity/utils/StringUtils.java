/*
 * Stands in for the host platform: blank checks, handed on to commons-lang3.
 */
package kd.bos.dataentity.utils;

public class StringUtils {
    public static boolean isBlank(String text) {
        return org.apache.commons.lang3.StringUtils.isBlank(text);
    }

    public static boolean isNotBlank(String text) {
        return !isBlank(text);
    }
}
