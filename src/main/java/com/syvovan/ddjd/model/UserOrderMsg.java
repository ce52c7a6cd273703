package com.syvovan.ddjd.model;

import java.io.Serializable;

/**
 * 报名订单中的学员信息，在Intent中传递
 */
public class UserOrderMsg implements Serializable {

    private String userName;
    private String gender;
    private String phoneNum;
    private String cardNum;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getUserName() {
        return userName;
    }

    public String getGender() {
        return gender;
    }

    public String getCardNum() {
        return cardNum;
    }
}
