/*
 * Serializable record of a chat evaluation: id, csId, score, a resolved flag and a survey status,
 * all kept as strings with plain getters and setters.
 */
package com.jalnevo.ynf.mvp.model;

import java.io.Serializable;

public class ChatEvaluate implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String csId;
    /**
     * A string field, so any numeric check or conversion of the score is left to the code that
     * reads it.
     */
    private String score;
    private String isResolved;//"0"或"1"
    private String surveyStatus;//1已评价

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCsId() {
        return csId;
    }

    public void setCsId(String csId) {
        this.csId = csId;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getIsResolved() {
        return isResolved;
    }

    public void setIsResolved(String isResolved) {
        this.isResolved = isResolved;
    }

    public String getSurveyStatus() {
        return surveyStatus;
    }

    public void setSurveyStatus(String surveyStatus) {
        this.surveyStatus = surveyStatus;
    }
}
