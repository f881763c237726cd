/*
 * Serializable holder for one question: exam type, keyboard, content, the answer and extra texts,
 * an audio url, an analysis, the available mark, the earned score and a nullable right flag.
 */
package com.ixdebex.music.ui.question.model;

import java.io.Serializable;

/** Question; answer and extra are JSON text; right is null until answered, score is earned here. */
public class QuestionBean implements Serializable {

    private int id;
    private String examType;
    private String keyboard;
    private String content;
    /**
     * answer and extra hold JSON as plain text. This class never parses them, so a malformed value
     * fails only where a caller reads it.
     */
    private String answer;
    private String extra;
    private String musicUrl;
    private String analysis;
    /**
     * mark and score are floats, so fractional points such as 0.5 fit, and both read 0 until set.
     */
    private float mark;
    private float score;
    /**
     * A boxed Boolean gives three states: null before answering, then true or false. Unboxing it
     * into a plain boolean while it is null throws a NullPointerException.
     */
    private Boolean right;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getExamType() {
        return examType;
    }

    public void setExamType(String examType) {
        this.examType = examType;
    }

    public String getKeyboard() {
        return keyboard;
    }

    public void setKeyboard(String keyboard) {
        this.keyboard = keyboard;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public float getMark() {
        return mark;
    }

    public void setMark(float mark) {
        this.mark = mark;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public Boolean getRight() {
        return right;
    }

    public void setRight(Boolean right) {
        this.right = right;
    }
}
