package www.beiniu.com.rookie.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time1 is the day the API takes (yyyy-MM-dd); Time2 is the day as shown (yyyy年MM月dd日).
 */
public class TimeUtil {
    private static final String FORMAT1 = "yyyy-MM-dd";
    private static final String FORMAT2 = "yyyy年MM月dd日";

    public static String currentTime1() {
        return date2Time1(new Date());
    }

    public static String date2Time1(Date date) {
        return new SimpleDateFormat(FORMAT1, Locale.CHINA).format(date);
    }

    public static String current2Time2() {
        return date2Time2(new Date());
    }

    public static String date2Time2(Date date) {
        return new SimpleDateFormat(FORMAT2, Locale.CHINA).format(date);
    }
}
