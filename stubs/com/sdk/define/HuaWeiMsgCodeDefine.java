/*
 * Stand-in for the Huawei channel's message codes (com.sdk.define). The Huawei channel is a store
 * and is not rebuilt; these are the codes its listeners are registered under.
 */
package com.sdk.define;

public class HuaWeiMsgCodeDefine {
    public static final int HUAWEI_MSG_CODE_DELIVER = 0x1001;
    public static final int HUAWEI_MSG_CODE_CONSUME_POINT_SUCCESS = 0x1002;
    public static final int HUAWEI_MSG_CODE_CONSUME_POINT_FAILED = 0x1003;
    public static final int HUAWEI_MSG_CODE_ONLINE_TIME_CHECK = 0x1004;
    public static final int HUAWEI_MSG_CODE_CANT_CREATE_ORDER_BY_ADULT_FALSE = 0x1005;
    public static final int HUAWEI_MSG_CODE_CONTENT_RESOLVER_QUERY = 0x1006;
    public static final int HUAWEI_MSG_CODE_GET_OAID = 0x1007;
}
