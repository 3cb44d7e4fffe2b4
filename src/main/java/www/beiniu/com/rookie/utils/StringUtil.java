package www.beiniu.com.rookie.utils;

/**
 * The input rules of the account screens.
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isStrSame(String first, String second) {
        return first != null && first.equals(second);
    }

    /**
     * @return whether str is 11 digits starting with 1
     */
    public static boolean isMobileNumber(String str) {
        return str != null && str.matches("1\\d{10}");
    }

    /**
     * @return whether str is 6 to 16 letters or digits
     */
    public static boolean isRightPassword(String str) {
        return str != null && str.matches("[A-Za-z0-9]{6,16}");
    }
}
