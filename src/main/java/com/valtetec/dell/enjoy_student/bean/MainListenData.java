/*
 * Holds the reply listing purchased products: result → data, each entry a numeric product id and
 * its name, carried in sub_title.
 */
package com.valtetec.dell.enjoy_student.bean;

import java.util.List;

//8000 已购买的产品
public class MainListenData {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        private List<DataEntity> data;

        public List<DataEntity> getData() {
            return data;
        }

        public static class DataEntity {
            /**
             * The id is the product's id; sub_title is the name shown for it.
             */
            private int id;             //产品id
            private String sub_title;   //产品名称

            public int getId() {
                return id;
            }

            public String getSub_title() {
                return sub_title;
            }
        }
    }
}
