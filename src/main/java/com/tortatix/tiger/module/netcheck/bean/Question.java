/*
 * Describes one selectable problem type as a number plus display text. A shared static list is
 * preloaded with types 1 and 2.
 */
package com.tortatix.tiger.module.netcheck.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 可输入类型问题
 */
public class Question {
    /** 问题类型：1-登录；2-更新 */
    @Expose
    @SerializedName(value = "questionType")
    private int mQuestionType;
    /** 问题描述 */
    @Expose
    @SerializedName(value = "questionDesc")
    private String mQuestionDesc;

    /**
     * Public, mutable, non-final list shared by all callers. The static block fills it once at
     * class load, and any later add or remove is visible everywhere in the process.
     */
    public static List<Question> sQuestionList = new ArrayList<>();

    static{
        // Insertion order sets list order, so type 1 comes first, then type 2.
        sQuestionList.add(new Question(1, "登录"));
        sQuestionList.add(new Question(2, "更新"));
    }

    public Question() {
    }

    public Question(int questionType, String questionDesc) {
        mQuestionType = questionType;
        mQuestionDesc = questionDesc;
    }

    public String getQuestionDesc() {
        return mQuestionDesc;
    }

    public int getQuestionType() {
        return mQuestionType;
    }

    @Override
    public String toString() {
        return "Question{" +
                "mQuestionType=" + mQuestionType +
                ", mQuestionDesc='" + mQuestionDesc + '\'' +
                '}';
    }
}
