package com.ralvazo.ifore.net;

/**
 * Request parameter names shared by the request classes.
 */
public interface ParamKeys {
    String OS_KEY = "sysname"; //操作系统
    String OS_VERSION = "sysversion"; //操作系统版本号
    String APP_CHANNELID = "appchannelid";  //应用渠道
    String APPID = "appid"; //应用 ID
    String APPVER = "appversion";  //当前应用版本号
    String DEVID = "devid";  //用户唯一标识设备号
    String TOKEN = "token"; //令牌
    String USER_SCOPE = "userscope"; //用户所在域
    String NET_STATUS = "netstatus"; //网络状态
    String TIMESTAMP = "timestamp"; //时间
    String API_VERSION = "apiversion"; //apiversion
    String UUID_KEY = "uuid"; //设备 ID
    String COMMON_UID = "userid";  //唯一用户标共享识
    String RALVAZO_SESSION_ID = "ralvazoSessionId"; //登录Session

}
