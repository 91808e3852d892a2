/*
 * Holds announcement messages, type 2 of the message reply: result → data, each entry with id,
 * title, content, send time and a read flag. The read flag can be changed locally through its
 * setter.
 */
package com.valtetec.dell.enjoy_student.bean;

import java.util.List;

//1010 type=2 公告
public class MessageAllData {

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
            private int id;
            private String title;
            private String content;
            private String send_time;   //发送时间
            /**
             * Only 0 and 1 are used: 0 unread, 1 read.
             */
            private int read_state;     //0=未读、1=已读

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getSend_time() {
                return send_time;
            }

            public int getRead_state() {
                return read_state;
            }

            /**
             * Lets a caller mark an entry as read in memory, for example after opening it, without
             * fetching the list again.
             */
            public void setRead_state(int read_state) {
                this.read_state = read_state;
            }
        }
    }
}
