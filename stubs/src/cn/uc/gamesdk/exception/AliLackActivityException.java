/*
 * Stand-in for the UC game SDK's exception (see UCGameSdk): a call was made without an activity.
 */
package cn.uc.gamesdk.exception;

public class AliLackActivityException extends Exception {
}
