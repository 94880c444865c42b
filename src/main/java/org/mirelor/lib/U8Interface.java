/*
 * Connects the app's Activity to U8SDK. init registers one listener whose callbacks move to the UI
 * thread and report login, logout, account switches and payment outcomes through selfsdk methods;
 * init then initializes the SDK. The Activity lifecycle methods and back handling forward to
 * U8SDK, while login and pay start flows through the U8User and U8Pay plugins. A login flag and
 * the latest switch token persist between callbacks. A flag set by onInitResult decides whether
 * back exits through the SDK or by finishing the Activity and ending the process.
 */
package org.mirelor.lib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.u8.sdk.IU8SDKListener;
import com.u8.sdk.InitResult;
import com.u8.sdk.PayParams;
import com.u8.sdk.PayResult;
import com.u8.sdk.U8SDK;
import com.u8.sdk.plugin.U8Analytics;
import com.u8.sdk.plugin.U8Pay;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.verify.UToken;

public class U8Interface {
    private static final String TAG_STRING = "U8SDK";
    private static U8Interface instance = null;
    /**
     * Stays false until onInitResult reports true. It is static, so it is shared regardless of
     * instance.
     */
    private static boolean useSDKExit = false;
    private static Activity m_activity = null;
    /**
     * Decides whether the next onAuthResult logs in or reports a logout with the token.
     * onAuthResult and onSwitchAccount(String) set it true; onLogout and the no-argument
     * onSwitchAccount clear it.
     */
    private boolean m_loginState = false;
    /**
     * Holds the token from onSwitchAccount(String) until the next onAuthResult clears it.
     */
    public String m_switchToken = "";

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static U8Interface getInstance() {
        if (instance == null) {
            instance = new U8Interface();
        }
        return instance;
    }

    private ProgressDialog loadingDialog = null;

    private void hideProgressDialog(Activity activity)
    {
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void showProgressDialog(Activity activity, String str)
    {
        if (loadingDialog == null)
        {
            loadingDialog = new ProgressDialog(activity);
            loadingDialog.setIndeterminate(true);
            loadingDialog.setCancelable(true);
            loadingDialog.setMessage(str);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
            loadingDialog.show();
        }
    }

    public void exit() {
    }

    public void init(Activity activity) {
        m_activity = activity;

        // The listener is registered before U8SDK.init and onCreate, so an onInitResult raised
        // during initialization has a receiver.
        U8SDK.getInstance().setSDKListener(new IU8SDKListener() {

            @Override
            public void onAuthResult(UToken token) {
                Log.e(TAG_STRING, "--------------- onAuthResult " + token.getToken());
                try
                {
                    // The token is copied into a final local before posting, so the UI-thread
                    // runnable can use it.
                    final String res = token.getToken();
                    m_activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // On the first auth, loginForSDK receives the token and the flag
                            // becomes true. If the flag is already true, for example after
                            // onSwitchAccount(String), logoutForSDK is called with code 3 and the
                            // token instead. Both branches clear the switch token.
                            if (m_loginState) {
                                selfsdk.logoutForSDK(3, res);
                            } else {
                                selfsdk.loginForSDK(res);
                                m_loginState = true;
                            }
                            m_switchToken = "";
                        }
                    });
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onInitResult(InitResult result) 
            {
                Log.e(TAG_STRING, "--------------- onInitResult");
                // If result is null or isSDKExit throws, useSDKExit keeps its previous value,
                // which is false at first.
                if (result != null) {
                    try {
                        useSDKExit = result.isSDKExit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onLoginResult(String result) {


                // This callback only logs; the login state changes only in onAuthResult.
                Log.e(TAG_STRING, " ------------- onLoginResult result:" + result);

            }

            @Override
            public void onLogout() {
                Log.e(TAG_STRING, "--------------- onLogout");
                try {

                    m_activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // Clears the flag so the next onAuthResult takes the login branch
                            // again.
                            selfsdk.logoutForSDK(1, "");
                            m_loginState = false;
                        }
                    });


                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPayResult(PayResult result) {
                Log.e(TAG_STRING, " -------------- onPayResult ");
                try {
                    m_activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // The extension string is parsed as an int for payForSDK, so "5"
                            // passes 5. A null extension passes -1.
                            final String extension = result.getExtension();
                            selfsdk.payForSDK(extension == null? -1:Integer.parseInt(extension));
                        }
                    });
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

			@Override
			public void onResult(int code, final String message) {

                try {
                    m_activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // The work is posted twice: first to the Activity's UI thread, then
                            // through U8SDK's main-thread runner.
                            U8SDK.getInstance().runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e(TAG_STRING,  "onResult run ---------------------code:" + code);
                                    Log.e(TAG_STRING, "message:" + message);
                                    // Code 8 logs out analytics, finishes the Activity and ends
                                    // the process. Code 10 shows a toast and passes 0 to
                                    // payForSDK, code 11 passes -1, codes 23 and 24 only show
                                    // toasts, and any other code is ignored.
                                    switch (code) {
                                        // 退出回调
                                        case 8:
                                            U8Analytics.getInstance().logout();
                                            m_activity.finish();
                                            System.exit(0);
                                            break;
                                        // 支付回调
                                        case 10:
                                            Toast.makeText(m_activity, "支付成功，请耐心等待服务器发货", Toast.LENGTH_SHORT).show();
                                            selfsdk.payForSDK(0);
                                            break;
                                        case 11:
                                            selfsdk.payForSDK(-1);
                                            break;
                                        // 分享回调
                                        case 23:
                                            Toast.makeText(m_activity, "分享成功", Toast.LENGTH_SHORT).show();
                                            break;
                                        case 24:
                                            Toast.makeText(m_activity, "分享失败", Toast.LENGTH_SHORT).show();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });


                        }
                    });
                }catch (Exception e) {
                    e.printStackTrace();
                }
			}

            @Override
            public void onSwitchAccount() {
                Log.e(TAG_STRING, "--------------- onSwitchAccount");
                try {
                    m_activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // Does the same as onLogout: reports code 1 with an empty token and
                            // clears the login flag.
                            selfsdk.logoutForSDK(1, ""); 
                            m_loginState = false;
                        }
                    });


                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSwitchAccount(final String result) {
                Log.e(TAG_STRING, "--------------- onSwitchAccount result:" + result);
                try {
                    m_activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Reports code 4 with the new token, keeps the token, and sets the
                            // flag true, so the next onAuthResult reports a logout with code 3
                            // instead of logging in.
                            selfsdk.logoutForSDK(4, result);
                            m_switchToken = result;
                            m_loginState = true;
                        }
                    });

                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // onCreate is forwarded right after init, because init is the place where the Activity is
        // available.
        U8SDK.getInstance().init(m_activity);
        U8SDK.getInstance().onCreate();
    }

    public boolean isSupportExit() {
        // Asks the user plugin whether "exit" is supported; this is separate from the useSDKExit
        // flag set during init.
        return U8User.getInstance().isSupport("exit");
    }

    public void login() {

        // login is posted through U8SDK's main-thread runner rather than called directly.
        U8SDK.getInstance().runOnMainThread(new Runnable() {

            @Override
            public void run() {
                U8User.getInstance().login();
            }
        });

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        Log.d(TAG_STRING, "OnBackPressed.");
        // The back press is forwarded to U8SDK first. Then either the SDK's exit flow runs, or the
        // Activity finishes and System.exit(0) ends the process at once.
        U8SDK.getInstance().onBackPressed();
        if (useSDKExit) {
            U8User.getInstance().exit();
        } else {
            m_activity.finish();
            System.exit(0);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onDestroy() {
        // This method and the lifecycle methods below forward to the U8SDK method with the same
        // name and add no logic of their own.
        U8SDK.getInstance().onDestroy();
    }

    /**
     * Returns true for back alone, so other keys reach the default handling. Unlike onBackPressed,
     * back here is not forwarded to U8SDK.onBackPressed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG_STRING, "OnKeyDown:" + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (useSDKExit) {
                U8User.getInstance().exit();
            } else {
                m_activity.finish();
                System.exit(0);
            }
        }
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    public void onNewIntent(Intent intent) {
        U8SDK.getInstance().onNewIntent(intent);
    }

    public void onPause() {
        U8SDK.getInstance().onPause();
    }

    public void onRestart() {
        U8SDK.getInstance().onRestart();
    }

    public void onResume() {
        U8SDK.getInstance().onResume();
    }

    public void onStart() {
        U8SDK.getInstance().onStart();
    }

    public void onStop() {
        U8SDK.getInstance().onStop();
    }

    public void pay(PayParams params) {
        // Passes params to U8Pay unchanged. The outcome comes back through onPayResult or onResult
        // codes 10 and 11.
        U8Pay.getInstance().pay(params);
    }
}
