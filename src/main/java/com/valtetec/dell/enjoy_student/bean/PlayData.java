/*
 * Holds one purchased course as a mutable string bean of ten fields, with setters grouped first
 * and getters after, each passing the reference straight through. Counts and prices stay text, so
 * the reader must parse them to work out progress or cost. toString lists fields in declaration
 * order.
 */
package com.valtetec.dell.enjoy_student.bean;

//获取已购买课程
public class PlayData {

    String id;              //订购课程id，p
    /**
     * The finished and purchased lesson counts are separate strings. The remaining count must be
     * worked out after parsing both, for example 10 bought minus 4 finished gives 6, and nothing
     * stops finished from exceeding purchased.
     */
    String lessonFinished;    //已完成课时，p
    String lessonAmount;      //购买课时，p
    /**
     * The settlement price and the lesson price are both unparsed text, with no currency, scale or
     * relation between them enforced.
     */
    String settlementPrice;   //结算价格
    /**
     * Course number, course id, order id and the record id are four distinct identifiers, each set
     * on its own.
     */
    String courseNum;       //课程编号，p
    String courseId;        //课程标识
    String orderId;         //产品订单标识，p
    String courseName;      //课程名称，p
    String courseState;     //课程状态，p
    String lessonPrice;     //课时价格，p

    public void setId(String id) {
        this.id = id;
    }

    public void setLessonFinished(String lessonFinished) {
        this.lessonFinished = lessonFinished;
    }

    public void setLessonAmount(String lessonAmount) {
        this.lessonAmount = lessonAmount;
    }

    public void setSettlementPrice(String settlementPrice) {
        this.settlementPrice = settlementPrice;
    }

    public void setCourseNum(String courseNum) {
        this.courseNum = courseNum;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setCourseState(String courseState) {
        this.courseState = courseState;
    }

    public void setLessonPrice(String lessonPrice) {
        this.lessonPrice = lessonPrice;
    }

    public String getId() {
        return id;
    }

    public String getLessonFinished() {
        return lessonFinished;
    }

    public String getLessonAmount() {
        return lessonAmount;
    }

    public String getSettlementPrice() {
        return settlementPrice;
    }

    public String getCourseNum() {
        return courseNum;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getCourseState() {
        return courseState;
    }

    public String getLessonPrice() {
        return lessonPrice;
    }

    /**
     * Unset fields print as null, so a partly filled record is easy to spot in logs.
     */
    @Override
    public String toString() {
        return "PlayData{" +
                "id='" + id + '\'' +
                ", lessonFinished='" + lessonFinished + '\'' +
                ", lessonAmount='" + lessonAmount + '\'' +
                ", settlementPrice='" + settlementPrice + '\'' +
                ", courseNum='" + courseNum + '\'' +
                ", courseId='" + courseId + '\'' +
                ", orderId='" + orderId + '\'' +
                ", courseName='" + courseName + '\'' +
                ", courseState='" + courseState + '\'' +
                ", lessonPrice='" + lessonPrice + '\'' +
                '}';
    }
}
