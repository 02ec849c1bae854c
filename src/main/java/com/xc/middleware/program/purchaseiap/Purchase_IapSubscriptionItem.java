/*
 * Plain data holder; the start and end times are kept as strings.
 */
package com.xc.middleware.program.purchaseiap;

/**
 * 用于检查用户当前可用订阅版本信息使用
 */
public class Purchase_IapSubscriptionItem {
    public String itemId;
    public String productId;
    public String startTime;
    public String endTime;
}
