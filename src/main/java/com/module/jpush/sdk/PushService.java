package com.module.jpush.sdk;

import cn.jpush.android.service.JCommonService;

/**
 * 极光Push自定义的 推送消息接收service
 */

public class PushService extends JCommonService {

}
