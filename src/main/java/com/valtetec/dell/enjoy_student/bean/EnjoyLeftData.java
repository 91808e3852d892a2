/*
 * Holds the reply listing appreciation courses: result → datas, each entry pairing a numeric
 * course id with its display name.
 */
package com.valtetec.dell.enjoy_student.bean;

import java.util.List;

//8008 欣赏课的课程列表
public class EnjoyLeftData {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        /**
         * The list key is "datas", matching EnjoyFragmentData rather than the "data" used by other
         * replies.
         */
        private List<DatasEntity> datas;

        public List<DatasEntity> getDatas() {
            return datas;
        }

        public static class DatasEntity {
            private int course_id;      //课程id
            private String course_name; //课程名称

            public int getCourse_id() {
                return course_id;
            }

            public String getCourse_name() {
                return course_name;
            }
        }
    }
}
