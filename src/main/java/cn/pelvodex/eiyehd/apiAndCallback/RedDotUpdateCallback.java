package cn.pelvodex.eiyehd.apiAndCallback;

/**
 * 用户中心红点更新回调
 */
public interface RedDotUpdateCallback {

    /**
     * @param updateAdult    是否更改未成年，不成年
     * @param showReDotAdult 是否显示红点
     */
    void onFinish(boolean updateAdult, boolean showReDotAdult);
}
