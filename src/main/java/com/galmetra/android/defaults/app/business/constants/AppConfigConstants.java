/*
 * Holds fixed configuration strings shared by the app: a DES encryption key, the project id, the
 * app code, and the OS flag and terminal type.
 */
package com.galmetra.android.defaults.app.business.constants;

public class AppConfigConstants {

    /**
     * 安全秘钥
     */
    public static final String desEncryptKey = "YOUR_DES_KEY";

    /**
     * 当前项目的Id
     */
    public static final String APPID = "YOUR_APP_ID";


    /**
     * 应用的appCode
     */
    public static final String APPCODE = "CloudStudy";


    /**
     * 公共的配置项
     */
    public static final String OSFLAG = "and";
    public static final String terminalType = "Android";

}
