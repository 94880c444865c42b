/*
 * Stand-in for the UC game SDK's event receiver base (see UCGameSdk): its @Subscribe methods
 * receive the SDK's answers.
 */
package cn.uc.gamesdk.even;

public abstract class SDKEventReceiver {
}
