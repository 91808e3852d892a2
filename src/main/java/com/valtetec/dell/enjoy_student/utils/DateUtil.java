/*
 * Formats Dates and converts date strings between dash and Chinese year-month-day layouts through
 * SimpleDateFormat with Locale.CHINA.
 */
package com.valtetec.dell.enjoy_student.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

//日期格式转换
public class DateUtil {

    public static final String yyyy_MM_dd_HH_mm_ss = "yyyy-MM-dd HH:mm:ss";
    public static final String yyyy_MM_dd = "yyyy-MM-dd";
    public static final String yyyy_MM_dd_zh = "yyyy年MM月dd日";
    public static final String yyyy_MM_dd_HH_mm_zh = "yyyy年MM月dd日 HH:mm";

    //Date按格式转字符串
    public static String DateToStr(String pattern, Date date) {
        // A new formatter on each call means callers on different threads never share one
        // formatter's state.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    //"2016-05-03" 转 "2016年05月03日"
    public static String strToZh(String str) {
        return convert(str, yyyy_MM_dd, yyyy_MM_dd_zh);
    }

    //"2016年5月3日" 转 "2016-05-03"
    public static String zhToStr(String str) {
        return convert(str, yyyy_MM_dd_zh, yyyy_MM_dd);
    }

    //"2016-05-03 14:30:00" 转 "2016年05月03日 14:30"
    public static String StrToStr(String str) {
        return convert(str, yyyy_MM_dd_HH_mm_ss, yyyy_MM_dd_HH_mm_zh);
    }

    //解析失败时原样返回
    private static String convert(String str, String from, String to) {
        // Parsing is lenient and stops at the end of the pattern, so strToZh turns "2016-13-01"
        // into "2017年01月01日" and ignores trailing text; only a ParseException returns the input
        // unchanged.
        try {
            return DateToStr(to, new SimpleDateFormat(from, Locale.CHINA).parse(str));
        } catch (ParseException e) {
            return str;
        }
    }
}
