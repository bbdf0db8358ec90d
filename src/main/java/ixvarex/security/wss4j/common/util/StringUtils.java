package ixvarex.security.wss4j.common.util;

public class StringUtils {

    /**
     * Null-safe comparison: two nulls are equal, a null and a string are not.
     */
    public static boolean stringsEqual(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }
}
