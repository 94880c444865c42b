/*
 * Stand-in for the UC game SDK's exception (see UCGameSdk): a call was made before init succeeded.
 */
package cn.uc.gamesdk.exception;

public class AliNotInitException extends Exception {
}
