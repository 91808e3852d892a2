/*
 * Carries one lesson record as a plain mutable bean: every field is a String that starts null and
 * changes only through its matching getter and setter, with no parsing, checking or defaults in
 * between. Dates, times, ratings, states and ids all stay text, so the code that reads them must
 * do any number or time conversion and handle nulls. toString joins every field into one line for
 * logging.
 */
package com.valtetec.dell.enjoy_student.bean;

/**
 * Fields have package access, so other classes in this package can read or write them without the
 * accessors. Nothing ties a field to its accessor pair or to toString, so renaming a field means
 * updating all three by hand.
 */
public class ClassData {

    String teaId;	        //教师id，p
    String teaImg;			//教师头图，p
    String teaName;			//教师名，p
    String teachAddress;	//上课地址，p
    /**
     * Held as free text with no set of allowed values enforced here, so comparing against a lesson
     * type must match the exact string.
     */
    String teachType;		//上课类型：课程分为：试听课、教室上课，j
    String courseName;		//课程名，j
    /**
     * Both rating fields are strings, so a score must be parsed before any arithmetic, and it is
     * null until set.
     */
    String dsrAttitude;		//服务态度，j
    String dsrState;		//描述相符，j
    String id;				//课时id，j
    /**
     * The date and the two times are separate strings with no format check, so the reader must
     * parse them before combining them into one moment or comparing start with end.
     */
    String lessonDate;		//课时日期，j
    String lessonEndTime;	//课时结束时间,j
    String lessonInfo;		//课时内容，j
    String lessonNum;		//课时编号，j
    String lessonStartTime;	//课时开始时间，j
    /**
     * State is text, not an enum, so an unexpected value passes through untouched.
     */
    String lessonState;		//课时状态，j
    String orderCourseId;	//订购课程id，j
    String stuComment;		//学生课后反馈，j
    String teaComment;		//老师课后反馈，j

    public String getTeaId() {
        return teaId;
    }

    public void setTeaId(String teaId) {
        this.teaId = teaId;
    }

    public String getTeaImg() {
        return teaImg;
    }

    public void setTeaImg(String teaImg) {
        this.teaImg = teaImg;
    }

    public String getTeaName() {
        return teaName;
    }

    public void setTeaName(String teaName) {
        this.teaName = teaName;
    }

    public String getTeachAddress() {
        return teachAddress;
    }

    public void setTeachAddress(String teachAddress) {
        this.teachAddress = teachAddress;
    }

    public String getTeachType() {
        return teachType;
    }

    public void setTeachType(String teachType) {
        this.teachType = teachType;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getDsrAttitude() {
        return dsrAttitude;
    }

    public void setDsrAttitude(String dsrAttitude) {
        this.dsrAttitude = dsrAttitude;
    }

    public String getDsrState() {
        return dsrState;
    }

    public void setDsrState(String dsrState) {
        this.dsrState = dsrState;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLessonDate() {
        return lessonDate;
    }

    public void setLessonDate(String lessonDate) {
        this.lessonDate = lessonDate;
    }

    public String getLessonEndTime() {
        return lessonEndTime;
    }

    public void setLessonEndTime(String lessonEndTime) {
        this.lessonEndTime = lessonEndTime;
    }

    public String getLessonInfo() {
        return lessonInfo;
    }

    public void setLessonInfo(String lessonInfo) {
        this.lessonInfo = lessonInfo;
    }

    public String getLessonNum() {
        return lessonNum;
    }

    public void setLessonNum(String lessonNum) {
        this.lessonNum = lessonNum;
    }

    public String getLessonStartTime() {
        return lessonStartTime;
    }

    public void setLessonStartTime(String lessonStartTime) {
        this.lessonStartTime = lessonStartTime;
    }

    public String getLessonState() {
        return lessonState;
    }

    public void setLessonState(String lessonState) {
        this.lessonState = lessonState;
    }

    public String getOrderCourseId() {
        return orderCourseId;
    }

    public void setOrderCourseId(String orderCourseId) {
        this.orderCourseId = orderCourseId;
    }

    public String getStuComment() {
        return stuComment;
    }

    public void setStuComment(String stuComment) {
        this.stuComment = stuComment;
    }

    public String getTeaComment() {
        return teaComment;
    }

    public void setTeaComment(String teaComment) {
        this.teaComment = teaComment;
    }

    /**
     * Lists fields in alphabetical order rather than declaration order. An unset field prints as
     * the word null, because string concatenation turns a null reference into that text.
     */
    @Override
    public String toString() {
        return "ClassData{" +
                "courseName='" + courseName + '\'' +
                ", dsrAttitude='" + dsrAttitude + '\'' +
                ", dsrState='" + dsrState + '\'' +
                ", id='" + id + '\'' +
                ", lessonDate='" + lessonDate + '\'' +
                ", lessonEndTime='" + lessonEndTime + '\'' +
                ", lessonInfo='" + lessonInfo + '\'' +
                ", lessonNum='" + lessonNum + '\'' +
                ", lessonStartTime='" + lessonStartTime + '\'' +
                ", lessonState='" + lessonState + '\'' +
                ", orderCourseId='" + orderCourseId + '\'' +
                ", stuComment='" + stuComment + '\'' +
                ", teaComment='" + teaComment + '\'' +
                ", teaId='" + teaId + '\'' +
                ", teaImg='" + teaImg + '\'' +
                ", teaName='" + teaName + '\'' +
                ", teachAddress='" + teachAddress + '\'' +
                ", teachType='" + teachType + '\'' +
                '}';
    }
}
