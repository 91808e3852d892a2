/*
 * Turns a millisecond count into a two-digit mm:ss string for display.
 */
package com.valtetec.dell.enjoy_student.mp3.format;

/**
 * 小工具
 * */
public class Common {
    /**
     * 根据 毫秒转换成正常格式 返回字符串
     * @param msec 转换的毫秒数
     * */
    public static  String formatSecondTime(int msec){
        String time="";
        if(msec==0){
            time="00:00";
        }else{
            msec=msec/1000;
            // Minutes wrap at 60 and hours are dropped: 3725000 ms gives 3725 s, so m = 2 and s =
            // 5, and the result is "02:05".
            int m=msec/60%60;
            int s=msec%60;
            time=(m>9?m:"0"+m)+":"+(s>9?s:"0"+s);
        }
        return time;
    }
}
