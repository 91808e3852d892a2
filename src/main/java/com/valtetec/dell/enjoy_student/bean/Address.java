/*
 * Two constant base addresses, each ending in a question mark so query parameters can follow.
 */
package com.valtetec.dell.enjoy_student.bean;

public class Address {
    
    public static final String  path = "https://www.lessons.example/interface/app.htm?";
    public static final String  path0 = "http://192.168.0.194/interface/app.htm?";
}
