/*
 * Holds one teacher's details as a mutable bean of seven string fields whose names use
 * underscores, unlike the camel-case beans beside it. The accessors keep those underscores, as in
 * getTea_phone. Every value starts null and passes through unchanged.
 */
package com.valtetec.dell.enjoy_student.bean;

public class TeacherData {
    /**
     * The teaching type is free text, and no allowed values are checked.
     */
    String teach_type;  //授课类型
    /**
     * The phone number is stored as given, with no format check.
     */
    String tea_phone;   //手机
    String id;
    String tea_img;
    String school_name;
    String tea_name;
    /**
     * The address is one string, not split into province, city and area as in the student profile
     * bean.
     */
    String teach_addr;

    public String getTeach_type() {
        return teach_type;
    }

    public void setTeach_type(String teach_type) {
        this.teach_type = teach_type;
    }

    public String getTea_phone() {
        return tea_phone;
    }

    public void setTea_phone(String tea_phone) {
        this.tea_phone = tea_phone;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTea_img() {
        return tea_img;
    }

    public void setTea_img(String tea_img) {
        this.tea_img = tea_img;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getTea_name() {
        return tea_name;
    }

    public void setTea_name(String tea_name) {
        this.tea_name = tea_name;
    }

    public String getTeach_addr() {
        return teach_addr;
    }

    public void setTeach_addr(String teach_addr) {
        this.teach_addr = teach_addr;
    }

    /**
     * Lists fields in declaration order, and unset ones appear as null.
     */
    @Override
    public String toString() {
        return "TeacherData{" +
                "teach_type='" + teach_type + '\'' +
                ", tea_phone='" + tea_phone + '\'' +
                ", id='" + id + '\'' +
                ", tea_img='" + tea_img + '\'' +
                ", school_name='" + school_name + '\'' +
                ", tea_name='" + tea_name + '\'' +
                ", teach_addr='" + teach_addr + '\'' +
                '}';
    }
}
