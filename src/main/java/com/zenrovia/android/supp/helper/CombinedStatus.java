/*
 * Five status levels, from no state through bad to great.
 */
package com.zenrovia.android.supp.helper;

public enum CombinedStatus {
    NO_STATE,
    BAD,
    OK,
    GOOD,
    GREAT
}
