/*
 * Lists eleven BCP steps as enum constants, from REVIEW_PLANS to CALL_ANALYSIS.
 */
package net.tortevel.tandroid.calls;

public enum BCPStep {
    REVIEW_PLANS,
    ENTER_CALL,
    STORE_CHECK,
    ORDER_PLAN,
    COLLECTION,
    PRESENTATION,
    CLOSING,
    RECORDS,
    RESALE_WORK,
    LEAVE_CALL,
    CALL_ANALYSIS
}
