/*
 * Static helpers that read single fields out of JSON response strings with org.json. Most descend
 * into the top-level "result" object and pull one string field or measure one array, while getCode
 * reads from the top level. Each method parses its input on its own, so callers can pass the same
 * response string to several of them in any order. A JSONException from malformed text or a
 * missing or wrongly typed key is printed, and the method returns its starting value: an empty
 * string, an empty list or zero.
 */
package com.valtetec.dell.enjoy_student.json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginJsonParse {
    /*
    * 功能：判断账号
    * 参数：json字符串
    * 返回值：判断账号的结果
    * */
    public static List<String> getResultJudge(String str) {
        // Entries are added in order, regFlag at index 0 and userType at index 1. If regFlag is
        // read but userType is missing, the list returned holds one element, so its size can be 0,
        // 1 or 2.
        List<String> lstResult = new ArrayList<String>();
        try {
            JSONObject jb1 = new JSONObject(str);
            JSONObject jbResult = jb1.getJSONObject("result");
            String regFlag = jbResult.getString("regFlag");
            lstResult.add(regFlag);
            String userType = jbResult.getString("userType");
            lstResult.add(userType);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lstResult;
    }

    /*
    * 功能：获取token
    * 参数：json字符串
    * 返回值：token
    * */
    public static String getToken(String resultDatas) {
        // The empty string comes back both when parsing fails and when the server sends an empty
        // token, so the two cases look the same to a caller.
        String token = "";
        try {
            JSONObject jb1 = new JSONObject(resultDatas);
            JSONObject jbResult = jb1.getJSONObject("result");
            token = jbResult.getString("token");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return token;
    }

    /*
    * 功能：获取签名
    * 参数：json字符串
    * 返回值：签名
    * */
    public static String getSign(String resultDatas) {
        String data = "";
        try {
            JSONObject jb1 = new JSONObject(resultDatas);
            JSONObject jbResult = jb1.getJSONObject("result");
            data = jbResult.getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /*
    * 功能：获取code
    * 参数：json字符串
    * 返回值：code
    * */
    public static String getCode(String resultDatas) {
        String code = "";
        try {
            JSONObject jb1 = new JSONObject(resultDatas);
            // Unlike the other lookups, code sits at the top level of the response, beside result
            // rather than inside it.
            code = jb1.getString("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * 功能：获取数组的长度
     * 参数：json字符串
     * 返回值：lenght
     * */
    public static int getListData(String str){
        int length = 0;
        try{
            JSONObject jb1 = new JSONObject(str);
            JSONObject jbResult = jb1.getJSONObject("result");
            // Zero is returned both for an empty result.data array and for any parse failure, so a
            // caller looping up to this length does nothing in either case.
            JSONArray arrayResult = jbResult.getJSONArray("data");
            length = arrayResult.length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return length;
    }

    /**
     * 功能：获取数组的长度
     * 参数：json字符串
     * 返回值：lenght
     * */
    public static int getListDatas(String str){
        int lenght = 0;
        try{
            JSONObject jb1 = new JSONObject(str);
            JSONObject jbResult = jb1.getJSONObject("result");
            // Same as getListData, but it reads the array under the key datas instead of data.
            JSONArray arrayResult = jbResult.getJSONArray("datas");
            lenght = arrayResult.length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lenght;
    }

    /**
     * 功能：获取url
     * 参数：json字符串
     * 返回值：url
     * */
    public static String getUrl(String str){
        String url = "";
        try{
            JSONObject jb1 = new JSONObject(str);
            JSONObject jbResult = jb1.getJSONObject("result");
            url = jbResult.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }
}
