/*
 * Describes a trial-listening reply nested as result → data, each entry a title and content
 * string.
 */
package com.valtetec.dell.enjoy_student.bean;

import java.util.List;

//试听列表
public class ListenTestData {

    private ResultEntity result;

    public static class ResultEntity {
        private List<DataEntity> data;

        public static class DataEntity {
            private String title;
            private String content;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
