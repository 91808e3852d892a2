/*
 * Holds the "my teacher" reply, whose result is a TeacherResult.
 */
package com.valtetec.dell.enjoy_student.bean;

//1016 我的老师
public class TeacherListData {

    private TeacherResult result;

    public TeacherResult getResult() {
        return result;
    }
}
