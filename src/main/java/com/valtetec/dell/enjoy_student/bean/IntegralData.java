/*
 * Holds the growth-value ranking reply: result carries meInfo, the current student's own seat,
 * growth and avatar, alongside data, the ranked list of other students with the same kinds of
 * fields.
 */
package com.valtetec.dell.enjoy_student.bean;

import java.util.List;

//1013 成长值排行
public class IntegralData {

    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        /**
         * A single object, not a list: the logged-in student's own standing.
         */
        private MeInfoEntity meInfo;
        /**
         * The leaderboard rows, in the order the server sends them.
         */
        private List<DataEntity> data;

        public MeInfoEntity getMeInfo() {
            return meInfo;
        }

        public List<DataEntity> getData() {
            return data;
        }

        //我的排名
        public static class MeInfoEntity {
            /**
             * Zero marks a student who is off the board, so it must not be shown as a rank.
             */
            private int seat;       //名次，0=未上榜
            private int growth;     //成长值
            private String img;     //头像

            public int getSeat() {
                return seat;
            }

            public int getGrowth() {
                return growth;
            }

            public String getImg() {
                return img;
            }
        }

        //排行榜
        public static class DataEntity {
            /**
             * Within the leaderboard, id holds the rank, not a student id.
             */
            private int id;             //名次
            private String stu_name;
            private int growth;
            private String stu_img;

            public int getId() {
                return id;
            }

            public String getStu_name() {
                return stu_name;
            }

            public int getGrowth() {
                return growth;
            }

            public String getStu_img() {
                return stu_img;
            }
        }
    }
}
