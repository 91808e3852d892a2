/*
 * Wraps a list of teacher records in one data field, whose getter and setter pass the list
 * reference through unchanged.
 */
package com.valtetec.dell.enjoy_student.bean;

import java.util.List;

public class TeacherResult {
    List<TeacherData>   data;


    public List<TeacherData> getData() {
        return data;
    }

    public void setData(List<TeacherData> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "TeacherResult{" +
                "data=" + data +
                '}';
    }
}
