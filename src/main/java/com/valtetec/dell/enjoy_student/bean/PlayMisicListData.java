/*
 * Holds the reply listing purchased courses within a product: result → data, a list of PlayData
 * entries.
 */
package com.valtetec.dell.enjoy_student.bean;

import java.util.List;

//8001 产品下已购买的课程
public class PlayMisicListData {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private List<PlayData> data;

        public List<PlayData> getData() {
            return data;
        }
    }
}
