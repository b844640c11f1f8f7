/*
 * Shared constants: the result code that callbacks treat as success, the SDK version, the JS
 * bridge name, a storage path and payment page URLs.
 */
package cn.pelvodex.eiyehd;

public class Constants {

    public static final long CLICK_INTER = 1000L;//双击间隔
    /**
     * Zero marks success; any other code means failure.
     */
    public static final int HTTP_RESULT_CODE = 0;

    public static final String SDK_VERSION = "2.6";//sdk版本
    public static final String JS_INTERFACE_NAME = "GAMESDK";//H5直接调用sdk相关代码

    public static final String ACCOUNT_PASSWORD_FILE = "/Android/data/welrivel/ZM.DAT";//账号密码存储文件

    public static final String FROM_PAGE = "from_page";

    public static final String PAY_404_URL = "https://account.pay-portal.example/v1/alipay404?"; //去支付宝支付404页面

    public static final String ALIPAY_URL = "https://d.alipay.com";
}
