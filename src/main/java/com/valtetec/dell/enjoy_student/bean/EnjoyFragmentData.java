/*
 * Holds the reply for the lessons of an appreciation course: result → datas, where each entry
 * carries the lesson image, text, course id and lesson number.
 */
package com.valtetec.dell.enjoy_student.bean;

import java.util.List;

//8009 欣赏课的课时列表
public class EnjoyFragmentData {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        /**
         * The key here is "datas", not the "data" used by most other replies.
         */
        private List<DatasEntity> datas;

        public List<DatasEntity> getDatas() {
            return datas;
        }

        public static class DatasEntity {
            private String lesson_img;  //课时图片
            private String lesson_info; //课时内容
            /**
             * Course id and lesson number are ints here, while the favorites screen passes the
             * same values on as strings.
             */
            private int course_id;      //课程id
            private int lesson_num;     //课时编号

            public String getLesson_img() {
                return lesson_img;
            }

            public String getLesson_info() {
                return lesson_info;
            }

            public int getCourse_id() {
                return course_id;
            }

            public int getLesson_num() {
                return lesson_num;
            }
        }
    }
}
