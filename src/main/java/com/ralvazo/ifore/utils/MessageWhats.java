/*
 * Integer codes for request outcomes and events, grouped by feature through the second hex digit:
 * 0x00xx, 0x01xx, 0x02xx, 0x03xx, 0x04xx, 0x05xx, 0x06xx, 0x07xx and 0x0fxx. A failure code is
 * usually its success code with the top hex digit set to f, which MESSAGE_WHAT_ERROR_MASK at the
 * end isolates. The class holds only static final int constants, so Java inlines each value into
 * the classes that use it. Changing a value means recompiling those classes too.
 */
package com.ralvazo.ifore.utils;

public class MessageWhats {

    /**
     * These three sit at 0x1xxx, outside the OK/NG pairing, and none has a failure partner. For
     * example, 0x1001 & 0xf000 gives 0x1000, not the mask value 0xf000.
     */
    public static final int REQUEST_FINISH = 0x1001;
    public static final int REQUEST_NETKORK_NOT_CONNCATION = 0x1002;
    public static final int SHOW_MESSAGE = 0x1003;

    /**
     * Success codes for this first group run from 0x0001 to 0x000f, one per request. The failure
     * block below repeats them in the same order, e.g. REQUEST_NEWS_OK 0x0002 pairs with
     * REQUEST_NEWS_NG 0xf002.
     */
    public static final int REQUEST_CATEGORIES_OK = 0x0001;
    public static final int REQUEST_NEWS_OK = 0x0002;
    //同网络连接时获取到文章的列表
    public static final int REQUEST_NEWSLIST_OK = 0x0003;
    public static final int REQUEST_SUBS_OK = 0x0004;
    public static final int REQUEST_ADD_SUB_OK = 0x0005;
    public static final int REQUEST_REMOVE_SUB_OK = 0x0006;
    public static final int REQUEST_CHANGE_TAG_OK = 0x0007;
    public static final int REQUEST_GET_USERTAGS_OK = 0x0008;
    public static final int REQUEST_UPLOAD_IMGS_NEWS_OK = 0x0009;
    public static final int REQUEST_DIGGNEWS_OK = 0x000a;
    public static final int REQUEST_REDIGGNEWS_OK = 0x000b;
    public static final int REQUEST_FAVNEWS_OK = 0x000c;
    public static final int REQUEST_REFAVNEWS_OK = 0x000d;
    public static final int REQUEST_GET_RCMD_CATEGORIES_OK = 0x000e;
    /**
     * 0x000f is the last value before the group would carry into the next hex digit.
     * GET_VERSION_OK further down continues at 0x0010.
     */
    public static final int REQUEST_AUTO_SUBSCRIBE_OK = 0x000f;


    /**
     * Each value here equals its partner above ORed with 0xf000, so when a request is added to
     * either block, the other block must be kept in step.
     */
    public static final int REQUEST_CATEGORIES_NG = 0xf001;
    public static final int REQUEST_NEWS_NG = 0xf002;
    //同网络连接时获取到文章的列表
    public static final int REQUEST_NEWSLIST_NG = 0xf003;
    public static final int REQUEST_SUBS_NG = 0xf004;
    public static final int REQUEST_ADD_SUB_NG = 0xf005;
    public static final int REQUEST_REMOVE_SUB_NG = 0xf006;
    public static final int REQUEST_CHANGE_TAG_NG = 0xf007;
    public static final int REQUEST_GET_USERTAGS_NG = 0xf008;
    public static final int REQUEST_UPLOAD_IMGS_NEWS_NG = 0xf009;
    public static final int REQUEST_DIGGNEWS_NG = 0xf00a;
    public static final int REQUEST_REDIGGNEWS_NG = 0xf00b;
    public static final int REQUEST_FAVNEWS_NG = 0xf00c;
    public static final int REQUEST_REFAVNEWS_NG = 0xf00d;
    public static final int REQUEST_GET_RCMD_CATEGORIES_NG = 0xf00e;
    public static final int REQUEST_AUTO_SUBSCRIBE_NG = 0xf00f;

    /**
     * Account requests use 0x01xx. Success and failure entries are interleaved from here on, but
     * each pair still differs only in the top digit, e.g. REQUEST_LOGIN_OK 0x0105 and
     * REQUEST_LOGIN_NG 0xf105.
     */
    public static final int REQUEST_IS_PHONE_ALREADY_REGISTED_OK = 0x0101;
    public static final int REQUEST_SEND_SMS_CODE_OK = 0x0102;
    public static final int REQUEST_CHECK_SMS_CODE_OK = 0x0103;
    public static final int REQUEST_LOGIN_OK = 0x0105;

    public static final int REQUEST_IS_PHONE_ALREADY_REGISTED_NG = 0xf101;
    public static final int REQUEST_SEND_SMS_CODE_NG = 0xf102;
    public static final int REQUEST_CHECK_SMS_CODE_NG = 0xf103;
    /**
     * This sits among failure codes, yet its value 0x0104 is in the success range. Only the number
     * matters, not where the line appears in the source.
     */
    public static final int REQUEST_SET_USER_INFO_OK = 0x0104;
    public static final int REQUEST_SET_USER_INFO_NG = 0xf104;
    public static final int REQUEST_LOGIN_NG = 0xf105;

    public static final int REQUEST_USER_INFO_OK = 0x0106;
    public static final int REQUEST_USER_INFO_NG = 0xf106;
    public static final int REQUEST_SET_USER_NICK_OK = 0x0108;
    public static final int REQUEST_SET_USER_NICK_NG = 0xf108;
    public static final int REQUEST_SET_USER_HEADIMG_SUCCESS = 0x0107;
    public static final int REQUEST_SET_USER_HEADIMG_FAIL = 0xf107;
    /**
     * 0x010b and 0x010c have no 0xf10b or 0xf10c partner in this class, so these two are single
     * outcomes rather than OK/NG pairs.
     */
    public static final int PHONE_NUMBER_IS_ALREADY_REGISTED = 0x010b;
    public static final int REQUEST_NICK_EXIST = 0x010c;

    /**
     * The password codes take 0x0109 and 0x010d. That leaves 0x010a to the score task pair further
     * down and 0x010b/0x010c to the single outcomes above.
     */
    public static final int REQUEST_RESET_PASSWORD_NG =0xf109;
    public static final int REQUEST_RESET_PASSWORD_OK =0x0109;
    public static final int REQUEST_SETTING_PSW_NG =0xf10d;
    public static final int REQUEST_SETTING_PSW_OK =0x010d;


    /**
     * Binding continues the account range at 0x0112 and 0x0113, after the gender and birthday
     * codes 0x0110 and 0x0111 that are defined further down.
     */
    public static final int REQUEST_BIND_MOBILE_OK =0x0112;
    public static final int REQUEST_BIND_MOBILE_NG =0xf112;
    public static final int REQUEST_BIND_QY_OK =0x0113;
    public static final int REQUEST_BIND_QY_NG =0xf113;


    /**
     * Version checking takes 0x0010, just past the 0x0001..0x000f block, with 0xf010 as its
     * failure value.
     */
    public static final int GET_VERSION_OK = 0x0010;
    public static final int GET_VERSION_NG = 0xf010;

    public static final int GOVERMENT_SEND_SMS_OK = 0xf508;
    /**
     * Built by addition rather than by setting the top digit: 0xf508 + 0xf000 = 0x1e508. That
     * value is wider than 16 bits and differs from every other constant here.
     */
    public static final int GOVERMENT_SEND_SMS_NG = 0xf508 + 0xf000;

    /**
     * Government requests occupy 0x05xx. From here to the BUWENMING pair, each NG value is its OK
     * value with the top digit f, e.g. 0x0501 and 0xf501.
     */
    public static final int REQUESET_GOVERNMENT_GET_DEPTLIST_OK = 0x0501;
    public static final int REQUESET_GOVERNMENT_GET_DEPTLIST_NG = 0xf501;
    public static final int REQUESET_COMMIT_HELP_OK = 0x0502;
    public static final int REQUESET_COMMIT_HELP_NG = 0xf502;
    public static final int REQUESET_GOVERNMENT_GET_QUESTION_LIST_OK = 0x0503;
    public static final int REQUESET_GOVERNMENT_GET_QUESTION_LIST_NG = 0xf503;
    public static final int REQUESET_GOVERNMENT_QUERY_STATE_OK = 0x0503;
    public static final int REQUESET_GOVERNMENT_QUERY_STATE_NG = 0xf503;
    public static final int REQUESET_GOVERNMENT_FORGET_CODE_OK = 0x0504;
    public static final int REQUESET_GOVERNMENT_FORGET_CODE_NG = 0xf504;
    public static final int REQUEST_GOVERMENT_GET_BUWENMING_TYPE_OK = 0x0505;
    public static final int REQUEST_GOVERMENT_GET_BUWENMING_TYPE_NG = 0xf505;
    public static final int REQUEST_GOVERMENT_COMMIT_BUWENMING_TYPE_OK = 0x0506;
    public static final int REQUEST_GOVERMENT_COMMIT_BUWENMING_TYPE_NG = 0xf506;
    public static final int REQUEST_GOVERMENT_COMMIT_JIZI_OK = 0xf507;
    /**
     * Computed by addition like GOVERMENT_SEND_SMS_NG: 0xf507 + 0xf000 = 0x1e507, one below that
     * constant's 0x1e508.
     */
    public static final int REQUEST_GOVERMENT_COMMIT_JIZI_NG = 0xf507 + 0xf000;


    /**
     * Order requests use 0x04xx. Cancel, confirm and delete take 0x0401 to 0x0403, each with a
     * matching 0xf4xx failure value.
     */
    public static final int REQUESET_CANCEL_ORDER_OK = 0x0401;
    public static final int REQUESET_CANCEL_ORDER_NG = 0xf401;

    public static final int REQUESET_CONFIRM_ORDER_OK = 0x0402;
    public static final int REQUESET_CONFIRM_ORDER_NG = 0xf402;


    public static final int REQUESET_DELETE_ORDER_OK = 0x0403;
    public static final int REQUESET_DELETE_ORDER_NG = 0xf403;
    /**
     * These fill the account range from 0x010e to 0x0111 in success form first, then the same four
     * in failure form from 0xf10e to 0xf111. The score task pair 0x010a/0xf10a comes last.
     */
    public static final int REQUEST_CHECK_BARCODE_OK = 0x010e;
    public static final int REQUEST_INVITATION_BARCODE_OK = 0x010f;
    public static final int REQUEST_MODIFY_GENDER_OK = 0x0110;
    public static final int REQUEST_MODIFY_BIRTHDAY_OK = 0x0111;
    public static final int REQUEST_CHECK_BARCODE_NG = 0xf10e;
    public static final int REQUEST_INVITATION_BARCODE_NG = 0xf10f;
    public static final int REQUEST_MODIFY_GENDER_NG = 0xf110;
    public static final int REQUEST_MODIFY_BIRTHDAY_NG = 0xf111;
    public static final int REQUEST_SCORE_TASK_NG = 0xf10a;
    public static final int REQUEST_SCORE_TASK_OK = 0x010a;
	

    //获取天气实况信息
    public static final int REQUEST_GET_REAL_WEATHER_OK = 0x0302;
    public static final int REQUEST_GET_REAL_WEATHER_NG = 0xf302;
    //获取天气预警信息
    public static final int REQUEST_GET_WARNING_OK = 0x0304;
    public static final int REQUEST_GET_WARNING_NG = 0xf304;
    //获取空气指数
    public static final int REQUEST_GET_AIR_INDEX_OK = 0x0303;
    public static final int REQUEST_GET_AIR_INDEX_NG = 0xf303;

    //定位
    public static final int REQUEST_LOCATION_CTIY_OK = 0x0f06;
    public static final int REQUEST_LOCATION_CTIY_NG = 0xff06;
    public static final int REQUEST_UPLOAD_SUISHOUPAI_OK = 0x0f08;
    public static final int REQUEST_UPLOAD_SUISHOUPAI_NG = 0xff08;
    public static final int REQUEST_WECHAT_PAY_NG = 0xff0a;
    public static final int REQUEST_WECHAT_PAY_OK = 0x0f0a;
    public static final int REQUEST_UPLOAD_VIDEO_NG = 0xff09;
    public static final int REQUEST_UPLOAD_VIDEO_OK = 0x0f09;








    public static final int REQUEST_GET_WEATHER_OK = 0x0301;
    public static final int REQUEST_GET_WEATHER_NG = 0xf205;

    public static final int REQUEST_GET_SERVICE_OK = 0x0f01;
    public static final int REQUEST_GET_SERVICE_NG = 0xff01;

    public static final int REQUEST_LOAD_VERIFY_OK = 0x0f02;
    public static final int REQUEST_LOAD_VERIFY_NG = 0xff02;

    public static final int REQUEST_UPLOAD_VOLUNTEER_OK = 0x0f03;
    public static final int REQUEST_UPLOAD_VOLUNTEER_NG = 0xff03;
    /**
     * A third outcome for the volunteer upload, kept apart from its NG code: 0x0f07 & 0xf000 is 0,
     * while REQUEST_UPLOAD_VOLUNTEER_NG 0xff03 & 0xf000 is 0xf000.
     */
    public static final int REQUEST_UPLOAD_VOLUNTEER_VERIFY_FAIL = 0x0f07;

    /**
     * These three, like 0x0f07 above, have no failure partner. 0x0f04, 0x0f05 and 0x0f0b fill the
     * gaps left between the paired codes from 0x0f01 to 0x0f0c.
     */
    public static final int START_DOWNLOAD_ADIMG_SERVICE = 0x0f04;
    public static final int AD_IMG_DOWNLOAD_DONE = 0x0f0b;
    public static final int REQUEST_GET_GPS_LOCATION= 0x0f05;
    public static final int ZHAO_VOL_SEND_SMS_OK= 0x0f0c;
    public static final int ZHAO_VOL_SEND_SMS_NG= 0xff0c;

    //请求第三方bbs接口
    public static final int REQUEST_RALVAZO_BBS_GET_PLATE_LIST_OK = 0x0603;
    public static final int REQUEST_RALVAZO_BBS_GET_PLATE_LIST_NG = 0xf603;

    public static final int REQUEST_RALVAZO_BBS_GET_BULLETIN_LIST_OK = 0x0604;
    public static final int REQUEST_RALVAZO_BBS_GET_BULLETIN_LIST_NG = 0xf604;

    public static final int REQUEST_RALVAZO_BBS_GET_REPLY_LIST_OK = 0x0605;
    public static final int REQUEST_RALVAZO_BBS_GET_REPLY_LIST_NG = 0xf605;

    public static final int REQUEST_RALVAZO_BBS_PULISH_OK = 0x0606;
    public static final int REQUEST_RALVAZO_BBS_PULISH_NG = 0xf606;

    public static final int REQUEST_RALVAZO_BBS_REPLY_OK = 0x0607;
    public static final int REQUEST_RALVAZO_BBS_REPLY_NG = 0xf607;

    public static final int REQUEST_RALVAZO_BBS_LOGIN_OK = 0x0601;
    public static final int REQUEST_RALVAZO_BBS_LOGIN_NG = 0xf601;

    public static final int REQUEST_RALVAZO_BBS_REGIST_OK = 0x0602;
    public static final int REQUEST_RALVAZO_BBS_REGIST_NG = 0xf602;

    public static final int REQUEST_RALVAZO_BBS_CHECK_USER_BIND_OK = 0x0608;
    public static final int REQUEST_RALVAZO_BBS_CHECK_USER_BIND_NG = 0xf608;
    public static final int REQUEST_RALVAZO_BBS_CHECK_USER_MOBILE_OK = 0x0609;
    public static final int REQUEST_RALVAZO_BBS_CHECK_USER_MOBILE_NG = 0xf609;

    public static final int REQUEST_RALVAZO_BBS_CHECK_USER_NAME_OK = 0x060a;
    public static final int REQUEST_RALVAZO_BBS_CHECK_USER_NAME_NG = 0xf60a;

    public static final int REQUEST_RALVAZO_BBS_CHECK_USER_EMAIL_OK = 0x060b;
    public static final int REQUEST_RALVAZO_BBS_CHECK_USER_EMAIL_NG = 0xf60b;

    public static final int REQUEST_RALVAZO_BBS_BIND_IFORE_OK = 0x060c;
    public static final int REQUEST_RALVAZO_BBS_BIND_IFORE_NG = 0xf60c;



    //志愿者服务
    public static final int VOLUNTEER_IS_VOLUNTEER_OK = 0x0716;
    public static final int VOLUNTEER_IS_VOLUNTEER_NG = 0xf716;
    public static final int VOLUNTEER_CONFIRM_DURATION_OK = 0x0716;
    public static final int VOLUNTEER_CONFIRM_DURATION_NG = 0xf716;

    public static final int VOLUNTEER_LOGIN_USER_INFO_OK = 0x0712;
    public static final int VOLUNTEER_LOGIN_USER_INFO_NG = 0xf712;
    public static final int VOLUNTEER_CHECK_REALNAME_OK = 0x0711;
    public static final int VOLUNTEER_CHECK_REALNAME_NG = 0xf711;
    public static final int VOLUNTEER_GET_MY_DEMAND_OK = 0x0713;
    public static final int VOLUNTEER_GET_MY_DEMAND_NG = 0xf713;
    public static final int VOLUNTEER_GET_MY_ACTIVITIES_OK = 0x0714;
    public static final int VOLUNTEER_GET_MY_ACTIVITIES_NG = 0xf714;
    public static final int VOLUNTEER_GET_MY_RECEIVED_DEMAND_OK = 0x0715;
    public static final int VOLUNTEER_GET_MY_RECEIVED_DEMAND_NG = 0xf715;
    public static final int VOLUNTEER_EVALUATE_DEMANDER_OK = 0x0717;
    public static final int VOLUNTEER_EVALUATE_DEMANDER_NG = 0xf717;
    public static final int VOLUNTEER_GET_MEMBER_LIST_OK = 0x0718;
    public static final int VOLUNTEER_GET_MEMBER_LIST_NG = 0xf718;
    public static final int VOLUNTEER_VALIDATE_VOLUNTEER_OK = 0x0719;
    public static final int VOLUNTEER_VALIDATE_VOLUNTEER_NG = 0xf719;
    public static final int REQUEST_VOLUNTEER_ADD_VOLUNTER_OK = 0x071a;
    public static final int REQUEST_VOLUNTEER_ADD_VOLUNTER_NG = 0xf71a;
    public static final int REQUEST_VOLUNTEER_GET_VOLUNTEER_TYPE_OK = 0x0701;
    public static final int REQUEST_VOLUNTEER_GET_VOLUNTEER_TYPE_NG = 0xf701;
    public static final int REQUEST_VOLUNTEER_GET_NOTICE_LIST_OK = 0x0702;
    public static final int REQUEST_VOLUNTEER_GET_NOTICE_LIST_NG = 0xf702;
    public static final int VOL_LIST_MESSAGE_OK = 0x0703;
    public static final int VOL_LIST_MESSAGE_NG = 0xf703;
    public static final int VOL_VIEW_MESSAGE_OK = 0x0704;
    public static final int VOL_VIEW_MESSAGE_NG = 0xf704;
    public static final int VOL_LEAVE_MESSAGE_OK = 0x0705;
    public static final int VOL_LEAVE_MESSAGE_NG = 0xf705;
    public static final int VOL_LIST_REQ_OK = 0x0706;
    public static final int VOL_LIST_REQ_NG = 0xf706;
    public static final int VOL_LIST_ASSIGN_ME_LIST_OK = 0x0707;
    public static final int VOL_LIST_ASSIGN_ME_LIST_NG = 0xf707;
    public static final int VOL_ROB_ORDER_OK = 0x0708;
    public static final int VOL_ROB_ORDER_NG = 0xf708;
    public static final int VOL_ACCPET_ORDER_OK = 0x0709;
    public static final int VOL_ACCPET_ORDER_NG = 0xf709;
    public static final int VOL_VIEW_REQ_DETAIL_OK = 0x070a;
    public static final int VOL_VIEW_REQ_DETAIL_NG = 0xf70a;
    public static final int VOL_VIEW_DEPT_OK = 0x070b;
    public static final int VOL_VIEW_DEPT_NG = 0xf70b;
    public static final int VOL_GET_PROJECT_LIST_REQUEST_OK = 0x070c;
    public static final int VOL_GET_PROJECT_LIST_REQUEST_NG = 0xf70c;
    public static final int REQUEST_VOLUNTEER_PROJECT_TYPE_LIST_OK = 0x070d;
    public static final int REQUEST_VOLUNTEER_PROJECT_TYPE_LIST_NG = 0xf70d;
    public static final int REQUEST_VOLUNTEER_PUBLISH_OK = 0x070e;
    public static final int REQUEST_VOLUNTEER_PUBLISH_NG = 0xf70e;
    public static final int REQUEST_VOLUNTEER_MAP_TEAM_OK = 0x070f;
    public static final int REQUEST_VOLUNTEER_MAP_TEAM_NG = 0xf70f;
    public static final int REQUEST_VOLUNTEER_MAP_PROJECT_OK = 0x0710;
    public static final int REQUEST_VOLUNTEER_MAP_PROJECT_NG = 0xf710;
    /**
     * The topic, category, reply and registration codes take 0x0724 to 0x072b, above the
     * 0x0711..0x0723 entries listed around them.
     */
    public static final int VOL_TOPIC_LIST_OK = 0x0724;
    public static final int VOL_TOPIC_LIST_NG = 0xf724;
    public static final int VOL_TOPIC_DETAIL_OK = 0x0727;
    public static final int VOL_TOPIC_DETAIL_NG = 0xf727;
    public static final int VOL_CATEGORY_LIST_OK = 0x0726;
    public static final int VOL_CATEGORY_LIST_NG = 0xf726;
    public static final int VOL_ADD_TOPIC_OK = 0x0725;
    public static final int VOL_ADD_TOPIC_NG = 0xf725;
    public static final int VOL_REPLY_LIST_OK = 0x0728;
    public static final int VOL_REPLY_LIST_NG = 0xf728;
    public static final int VOL_ADD_REPLY_OK = 0x0729;
    public static final int VOL_ADD_REPLY_NG = 0xf729;
    public static final int VOL_BEST_REPLY_OK = 0x072a;
    public static final int VOL_BEST_REPLY_NG = 0xf72a;
    public static final int VOL_REGIST_VOLUNTEER_OK = 0x072b;
    public static final int VOL_REGIST_VOLUNTEER_NG = 0xf72b;
    /**
     * These run from 0x0723 down to 0x071b, with 0x071c last. They fill the values between 0x071a
     * and the topic codes at 0x0724.
     */
    public static final int REQUEST_VOLUNTEER_DELETE_DEMAND_OK = 0x0723;
    public static final int REQUEST_VOLUNTEER_DELETE_DEMAND_NG = 0xf723;
    public static final int REQUEST_VOLUNTEER_GET_TEAM_ACTIVITY_LIST_OK = 0x0722;
    public static final int REQUEST_VOLUNTEER_GET_TEAM_ACTIVITY_LIST_NG = 0xf722;
    public static final int REQUEST_VOLUNTEER_GET_ACTIVTY_DETAIL_OK = 0x0721;
    public static final int REQUEST_VOLUNTEER_GET_ACTIVTY_DETAIL_NG = 0xf721;
    public static final int REQUEST_VOLUNTEER_GET_DEMAND_DETAIL_OK = 0x0720;
    public static final int REQUEST_VOLUNTEER_GET_DEMAND_DETAIL_NG = 0xf720;
    public static final int REQUEST_VOLUNTEER_GET_MY_SERVICE_DURATION_OK = 0x071f;
    public static final int REQUEST_VOLUNTEER_GET_MY_SERVICE_DURATION_NG = 0xf71f;
    public static final int REQUEST_VOLUNTEER_GET_ACTING_PROJECT_OK = 0x071e;
    public static final int REQUEST_VOLUNTEER_GET_ACTING_PROJECT_NG = 0xf71e;
    public static final int REQUEST_VOLUNTEER_GET_PROJECT_DETAIL_OK = 0x071d;
    public static final int REQUEST_VOLUNTEER_GET_PROJECT_DETAIL_NG = 0xf71d;
    public static final int REQUEST_VOLUNTEER_UNBINT_BBS_OK = 0x071b;
    public static final int REQUEST_VOLUNTEER_UNBINT_BBS_NG = 0xf71b;
    public static final int REQUEST_VOLUNTEER_GET_NOTICE_URL_OK = 0x071c;
    public static final int REQUEST_VOLUNTEER_GET_NOTICE_URL_NG = 0xf71c;


    //畅言
    public static final int REQUEST_CHANGYAN_COMMENT = 0x0201;
    public static final int REQUEST_CHANGYAN_COMMENT_NG = 0xf201;
    public static final int REQUEST_CHANGYAN_COMMENT_COUNT = 0x0202;
    public static final int REQUEST_CHANGYAN_COMMENT_COUNT_NG = 0xf202;
    public static final int REQUEST_CHANGYAN_LOADTOPIC_OK = 0x0203;
    public static final int REQUEST_CHANGYAN_LOADTOPIC_NG = 0xf203;
    public static final int REQUEST_CHANGYAN_FABIAO_OK = 0x0204;
    public static final int REQUEST_CHANGYAN_FABIAO_NG = 0xf204;
    public static final int REQUEST_CHANGYAN_MORE_OK = 0x0205;
    public static final int REQUEST_CHANGYAN_MORE_NG = 0xf205;
    public static final int REQUEST_CHANGYAN_ATTACH_UPLOAD_OK = 0x0206;
    public static final int REQUEST_CHANGYAN_ATTACH_UPLOAD_NG = 0xf206;
    public static final int REQUEST_CHANGYAN__ANONYMOUSE_USER_LOGINOK = 0x0207;
    public static final int REQUEST_CHANGYAN__ANONYMOUSE_USER_LOGINNG = 0xf207;


    /**
     * ANDing a code with this keeps only its top hex digit. For example, REQUEST_NEWS_NG 0xf002 &
     * 0xf000 = 0xf000, while REQUEST_NEWS_OK 0x0002 gives 0. The result equals the mask exactly
     * only for codes whose top digit is f.
     */
    public static final int MESSAGE_WHAT_ERROR_MASK = 0xf000;


}
