/*
 * Holds string constants used as storage keys; as compile-time constants, their values are copied
 * into the classes that use them.
 */
package www.beiniu.com.rookie.configs;

public class SharePreferenceConfig {
    public static final String IS_GUIDE = "is_guide";

    public final static String USER_NAME = "user_name";

    public final static String USER_ADDRESS = "user_address";

    public final static String COMMON_SHARE = "common_SHARE";

    public final static String USER_ID = "user_id";

    public final static String USER_MOBILE = "user_mobile";

    public final static String USER_INFO = "user_info";
}
