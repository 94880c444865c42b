/*
 * Stand-in for the UC game SDK's parameter map (see UCGameSdk), handed to each call.
 */
package cn.uc.gamesdk.param;

import java.util.HashMap;

public class SDKParams extends HashMap<String, Object> {
}
