/*
 * Runs app startup in two phases that write into shared singletons and return nothing.
 * initBeforeLogin prepares shared preferences, picks the server host from the stored environment
 * and sets the base URL, then calls SeeUtil.deleteARFile. initAfterLogin starts the RY service and
 * the session-keeping coroutine. It then reads third-party product settings from the global cloud
 * setting and, where their encoded keys are present, decodes them and initializes VhallSDK and
 * NemoSDK. It chains calls on GlobalData's cloud setting, so that setting must already be loaded
 * or the call throws.
 */
package com.galmetra.android.defaults.app.business.init;

import android.content.Context;
import android.os.Build;

import com.ainemo.sdk.otf.NemoSDK;
import com.ainemo.sdk.otf.NemoSDKInitCallBack;
import com.ainemo.sdk.otf.Settings;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.galmetra.android.defaults.app.business.domain.AppEnv;
import com.galmetra.android.defaults.app.utils.LogUtil;
import com.galmetra.android.defaults.ry.service.RyServiceCtrl;
import com.galmetra.android.defaults.see.util.SeeUtil;
import com.galmetra.android.defaults.uc.service.MaintainSessionCoroutine;
import com.galmetra.android.mc.character.StringUtils;
import com.galmetra.android.mc.storage.TbcSharedpreferences;
import com.galmetra.lib.base.GlobalData;
import com.galmetra.lib.base.api.UrlConstant;
import com.galmetra.lib.base.bean.CloudSettingBean;
import com.galmetra.lib.base.constant.AppEnvConstants;
import com.galmetra.lib.base.constant.CommonConstant;
import com.galmetra.lib.base.utils.TbcEncryptUtils;
import com.galmetra.lib.base.utils.TbcSPUtils;
import com.vhall.business.VhallSDK;

public class InitCenter {


    public static void initBeforeLogin(Context context){
        initSharedPreference(context);
        initEnvConfig();

        SeeUtil.deleteARFile();
    }

    public static void initAfterLogin(Context context) {
        //初始化RY
        RyServiceCtrl.startService(context);
        //维持会话
        MaintainSessionCoroutine.start();

        //根据三方配置进行初始化其他
        CloudSettingBean.ThirdProductBean productVO = GlobalData.getInstance().getCloudSetting().getThirdProductVO();
        // With no third-party settings both SDKs are skipped, but the RY service and session
        // coroutine above have already started.
        if(productVO != null){
            //初始化微吼
            if(productVO.getVhallAppKey() != null && productVO.getVhallAppSecretKey() != null){
                // Both Vhall keys must be present; they are stored encoded and are decoded with
                // TbcEncryptUtils before init.
                String vhallAppKey = TbcEncryptUtils.INSTANCE.decode(productVO.getVhallAppKey());
                String vhallAppSecretKey = TbcEncryptUtils.INSTANCE.decode(productVO.getVhallAppSecretKey());
                Logger.t("InitCenter").d("初始化微吼");

                // SDK logging follows the app's debug mode and is set before init.
                VhallSDK.setLogEnable(CommonConstant.getDebugMode());
                VhallSDK.init(context, vhallAppKey, vhallAppSecretKey);

                Logger.t("InitCenter").d("初始化微吼 over");
            }
            //初始化小鱼易连
            if(productVO.getNemoAppKey() != null){
                //Android 5.0 和 5.1 上不初始化
                if (android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.LOLLIPOP && android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES
                        .LOLLIPOP_MR1) {
                    // Exceptions from decoding or constructing the settings are caught and
                    // printed, so they never reach the caller.
                    try {
                        String nemoAppKey = TbcEncryptUtils.INSTANCE.decode(productVO.getNemoAppKey());
                        Settings settings = new Settings(nemoAppKey);
                        settings.setPrivateCloudAddress("cloud.xylink.com");
                        // The callback only logs success or failure, and its failure arguments are
                        // unused.
                        NemoSDK.getInstance().init(context, settings, new NemoSDKInitCallBack() {
                            @Override
                            public void nemoSdkInitSuccess() {
                                LogUtil.warn("xylink init success");
                            }

                            @Override
                            public void nemoSdkInitFail(String s, String s1) {
                                LogUtil.warn("xylink init failed");
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    private static void initSharedPreference(Context context) {
        TbcSharedpreferences.init(context);
    }

    /**
     * Chooses the host from the JSON stored under CURRENTENV. An empty or missing value, or JSON
     * that parses to null, falls back to the default host. Otherwise the stored AppEnv's host is
     * used. Malformed JSON makes Gson throw, and nothing here catches it.
     */
    private static void initEnvConfig() {
        String envJson = TbcSPUtils.getSP().getString("CURRENTENV", "");
        if (StringUtils.isEmpty(envJson)) {
            AppEnvConstants.INSTANCE.setHost("learning.example");

        } else {
            AppEnv appEnv = new Gson().fromJson(envJson,AppEnv.class);
            if(appEnv != null){
                AppEnvConstants.INSTANCE.setHost(appEnv.getHost());
            }else {
                AppEnvConstants.INSTANCE.setHost("learning.example");
            }

        }

        UrlConstant.INSTANCE.setBASE_URL("https://" + AppEnvConstants.INSTANCE.getHost());


    }


}
