// Plain stand-in for mtopsdk's StringUtils (mtopsdk.common.util.StringUtils, from the Alibaba/Taobao
// SDK), written from this app's callers: only isEmpty.
package mtopsdk.common.util;

public class StringUtils {

    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
