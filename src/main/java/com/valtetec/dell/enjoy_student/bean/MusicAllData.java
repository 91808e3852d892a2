/*
 * Holds a lesson's material items: result → data, each entry with an id, a title, a body_type and
 * slots for an audio URL, a video URL, an image URL and a text summary.
 */
package com.valtetec.dell.enjoy_student.bean;

import java.util.List;

//8004 课时资料（音频、视频、图片、文字）
public class MusicAllData {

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
            /**
             * The int code for which kind of material the entry is; the audio, video, image and
             * summary fields sit side by side in every entry.
             */
            private int body_type;      //资料类型
            private String audio_url;
            private String video_url;
            private String img_url;
            private String summary;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public int getBody_type() {
                return body_type;
            }

            public String getAudio_url() {
                return audio_url;
            }

            public String getVideo_url() {
                return video_url;
            }

            public String getImg_url() {
                return img_url;
            }

            public String getSummary() {
                return summary;
            }
        }
    }
}
