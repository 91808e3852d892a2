/*
 * Holds the personal profile reply: result → data, one PersonalData object rather than a list.
 */
package com.valtetec.dell.enjoy_student.bean;

//1004 个人资料
public class PersonalAllData {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        /**
         * A single profile object; the other beans in this package keep a list under their data
         * key.
         */
        private PersonalData data;

        public PersonalData getData() {
            return data;
        }
    }
}
