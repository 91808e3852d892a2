/*
 * Holds one student's profile as a mutable bean of 22 string fields, each with a getter and setter
 * that pass the reference straight through. Nothing is validated or converted, so numeric values
 * such as the coordinates, the credit balance and the learning age stay text, and each starts null
 * until set. toString prints every field in declaration order, which here is also alphabetical.
 */
package com.valtetec.dell.enjoy_student.bean;

//获取、更新个人资料
public class PersonalData {

    /**
     * The two coordinates form a pair but are separate strings, so a point needs both set and both
     * parsed, and nothing here keeps them consistent.
     */
    String coordinateX;	    //彩虹值X轴，p
    String coordinateY;	    //彩虹值Y轴，p
    /**
     * Credit is a string, so balance arithmetic needs parsing and must allow for null when the
     * field was never set.
     */
    String credit;			//课币，p
    /**
     * This id, institutionId and userId are three identifiers, each set independently, so none is
     * derived from another.
     */
    String id;  			//学生标识，p
    String institutionId;	//机构标识，p
    String learnAge;		//学龄，p
    /**
     * Stored as text, so checks must compare against the strings 0 and 1 rather than numbers, and
     * any other value, or null, is kept as is.
     */
    String learnFlag;		//0=新学员、1=老学员，p
    /**
     * The goal id and the goal name are set separately, and nothing keeps the name in step with
     * the id when one changes.
     */
    String learnGoal;		//学习目的id，p
    String learnGoalName;	//学习目的，p
    String stuAddress;		//上课地址，p
    String stuArea;		    //所在区，p
    /**
     * Birthday is an unparsed string with no date format enforced here.
     */
    String stuBirthday;		//学生生日，p
    /**
     * Province, city, area and street address are four independent strings, and no field combines
     * them into a full address.
     */
    String stuCity;		    //所在市，p
    String stuImg;			//头图，p
    String stuName;		    //学生名称，p
    String stuNick;		    //学生昵称，p
    /**
     * The phone number is kept as given, with no format or length check.
     */
    String stuPhone;		//学生电话，p
    String stuProvince;		//所在省，p
    String stuSex;		    //学生性别，p
    String userId;		    //用户标识，p
    /**
     * As with the goal fields, the source value and its display name are set separately and may
     * disagree.
     */
    String userSource;		//用户来源，p
    String userSourceName;	//用户来源名称，p

    public String getCoordinateX() {
        return coordinateX;
    }

    public void setCoordinateX(String coordinateX) {
        this.coordinateX = coordinateX;
    }

    public String getCoordinateY() {
        return coordinateY;
    }

    public void setCoordinateY(String coordinateY) {
        this.coordinateY = coordinateY;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInstitutionId() {
        return institutionId;
    }

    public void setInstitutionId(String institutionId) {
        this.institutionId = institutionId;
    }

    public String getLearnAge() {
        return learnAge;
    }

    public void setLearnAge(String learnAge) {
        this.learnAge = learnAge;
    }

    public String getLearnFlag() {
        return learnFlag;
    }

    public void setLearnFlag(String learnFlag) {
        this.learnFlag = learnFlag;
    }

    public String getLearnGoal() {
        return learnGoal;
    }

    public void setLearnGoal(String learnGoal) {
        this.learnGoal = learnGoal;
    }

    public String getLearnGoalName() {
        return learnGoalName;
    }

    public void setLearnGoalName(String learnGoalName) {
        this.learnGoalName = learnGoalName;
    }

    public String getStuAddress() {
        return stuAddress;
    }

    public void setStuAddress(String stuAddress) {
        this.stuAddress = stuAddress;
    }

    public String getStuArea() {
        return stuArea;
    }

    public void setStuArea(String stuArea) {
        this.stuArea = stuArea;
    }

    public String getStuBirthday() {
        return stuBirthday;
    }

    public void setStuBirthday(String stuBirthday) {
        this.stuBirthday = stuBirthday;
    }

    public String getStuCity() {
        return stuCity;
    }

    public void setStuCity(String stuCity) {
        this.stuCity = stuCity;
    }

    public String getStuImg() {
        return stuImg;
    }

    public void setStuImg(String stuImg) {
        this.stuImg = stuImg;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getStuNick() {
        return stuNick;
    }

    public void setStuNick(String stuNick) {
        this.stuNick = stuNick;
    }

    public String getStuPhone() {
        return stuPhone;
    }

    public void setStuPhone(String stuPhone) {
        this.stuPhone = stuPhone;
    }

    public String getStuProvince() {
        return stuProvince;
    }

    public void setStuProvince(String stuProvince) {
        this.stuProvince = stuProvince;
    }

    public String getStuSex() {
        return stuSex;
    }

    public void setStuSex(String stuSex) {
        this.stuSex = stuSex;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserSource() {
        return userSource;
    }

    public void setUserSource(String userSource) {
        this.userSource = userSource;
    }

    public String getUserSourceName() {
        return userSourceName;
    }

    public void setUserSourceName(String userSourceName) {
        this.userSourceName = userSourceName;
    }

    /**
     * Prints each field as name='value'. A null field shows as null inside the quotes, so in logs
     * a null looks the same as the text null.
     */
    @Override
    public String toString() {
        return "PersonalData{" +
                "coordinateX='" + coordinateX + '\'' +
                ", coordinateY='" + coordinateY + '\'' +
                ", credit='" + credit + '\'' +
                ", id='" + id + '\'' +
                ", institutionId='" + institutionId + '\'' +
                ", learnAge='" + learnAge + '\'' +
                ", learnFlag='" + learnFlag + '\'' +
                ", learnGoal='" + learnGoal + '\'' +
                ", learnGoalName='" + learnGoalName + '\'' +
                ", stuAddress='" + stuAddress + '\'' +
                ", stuArea='" + stuArea + '\'' +
                ", stuBirthday='" + stuBirthday + '\'' +
                ", stuCity='" + stuCity + '\'' +
                ", stuImg='" + stuImg + '\'' +
                ", stuName='" + stuName + '\'' +
                ", stuNick='" + stuNick + '\'' +
                ", stuPhone='" + stuPhone + '\'' +
                ", stuProvince='" + stuProvince + '\'' +
                ", stuSex='" + stuSex + '\'' +
                ", userId='" + userId + '\'' +
                ", userSource='" + userSource + '\'' +
                ", userSourceName='" + userSourceName + '\'' +
                '}';
    }
}
