/*
 * Holds one evaluation record, five strings and a numeric score, as a mutable bean whose setters
 * and getters only store and return fields. It declares no constructor, so a new instance has null
 * strings and score 0.0 until set.
 */
package com.syvovan.ddjd.model;

public class Estimate {
    private String cancelMark;
    private String evaluate;
    private String evaluateEndDate;
    private String photo;
    /**
     * An unset score reads as 0.0, the same as a stored zero; evaluateEndDate is a raw string with
     * no format checked.
     */
    private double score;
    private String username;

    public void setCancelMark(String cancelMark) {
        this.cancelMark = cancelMark;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }

    public void setEvaluateEndDate(String evaluateEndDate) {
        this.evaluateEndDate = evaluateEndDate;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCancelMark() {
        return cancelMark;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public String getEvaluateEndDate() {
        return evaluateEndDate;
    }

    public String getPhoto() {
        return photo;
    }

    public double getScore() {
        return score;
    }

    public String getUsername() {
        return username;
    }
}
