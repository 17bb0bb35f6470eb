package com.snail.mobilesdk.collect;

/**
 * Where collected data goes: the collect server's base address. MobileSDK.init reads it from the
 * setting "mobilesdk_collect_address"; the game may set it too.
 */
public class DataCollect {

    public static String baseAddress = "";
}
