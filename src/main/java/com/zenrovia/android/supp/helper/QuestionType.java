/*
 * Four survey categories plus NO_TYPE, which gets no questions and a blank title.
 */
package com.zenrovia.android.supp.helper;

public enum QuestionType {
    SEX,
    COMM,
    FRIEND,
    MONEY,
    NO_TYPE
}
