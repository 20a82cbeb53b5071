/*
 * Integer constants for result and event states used elsewhere in the app. The numbers are not in
 * declaration order, but all twenty-seven values are distinct, so any two of them can share one
 * switch or comparison without clashing.
 */
package com.drarafen.app.tools;

/**
 * 错误代码状态码
 */

public class Code {
    public static final int SUCCESS = 0;
    public static final int ERROR = 1;
    public static final int INIT_SUCCESS = 2;
    public static final int INIT_ERROR = 3;
    public static final int EXISTANCE = 4;//用户存在
    public static final int INEXISTANCE = 8;//用户不存在
    public static final int EMAIL_EXISTANCE = 20;//邮箱用户存在
    public static final int PHONE_EXISTANCE = 19;//手机用户存在
    public static final int PHONE_PASS_ERROR = 5;//手机密码错误
    public static final int OLD_PASS_ERROR = 7;//旧密码错误
    public static final int INFO_EXIPRED = 6;//认证过期
    public static final int CHECK_ERROR = 9;//核实失败
    public static final int CHECK_DONE = 10;//已核实

    /**
     * The gaps in the sequence are filled by later constants; for example, 19 and 20 are the phone
     * and email codes above.
     */
    public static final int UPDATE_VIEW = 24;//更新信息
    public static final int PHOTO_SUCCESS = 11;//上传成功
    public static final int PHOTO_ERROR = 12;//上传失败
    public static final int LOAD_MORE = 13;//加载更多

    public static final int INVEST_LIMMIT = 14;//投资金额不足
    public static final int BEYOND = 21;//超出

    public static final int INVEST_FULL = 15;//投资已满
    public static final int INVEST_RECYCLE = 16;//投资中
    public static final int LOAD_UNDER = 17;//低于最小充值金额

    public static final int LOAD_GREATER = 18;//大于最大充值金额

    public static final int SHARE_SUCCESS = 22;//分享成功
    public static final int SHARE_FAILURE = 23;//分享失败

    /**
     * The two negative values lie outside the non-negative range used by every other constant.
     */
    public static final int LOAD_CACHE = -2;//加载缓存
    public static final int ALIPAY = -1;//支付宝

}
