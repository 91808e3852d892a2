/*
 * Holds the reply for the lesson list of a course, nested as result → data, a list of ClassData
 * entries.
 */
package com.valtetec.dell.enjoy_student.bean;

import java.util.List;

//8002 课程的课时列表
public class ClassFragmentListData {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private List<ClassData> data;

        public List<ClassData> getData() {
            return data;
        }
    }
}
