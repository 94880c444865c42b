/*
 * Stand-in for the UC game SDK's log levels (see UCGameSdk).
 */
package cn.uc.gamesdk.open;

public enum UCLogLevel {
	DEBUG, ERROR
}
