/*
 * Holds one song's data: its name, performer name and url, plus integer id, playFlag and isFirst
 * values. DbManager.queryData fills it from a table row, and the service reads and changes it
 * through these accessors.
 */
package com.valtetec.dell.enjoy_student.mp3.entity;

public class SongEntity  {
    private String songName;
    private String personName;
    /**
     * playFlag maps to the flag column and isFirst to the first column; the service sets playFlag
     * to 1 for the song it plays and to 0 for the others.
     */
    private int playFlag,id,isFirst;
    private String url;

    public int getIsFirst() {
        return isFirst;
    }

    public void setIsFirst(int isFirst) {
        this.isFirst = isFirst;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public int getPlayFlag() {
        return playFlag;
    }

    public void setPlayFlag(int playFlag) {
        this.playFlag = playFlag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
