/*
 * Plain data holder pairing an item id with a count.
 */
package com.xc.middleware.program.purchaseiap;

/**
 * 用于刚超过 利用IAP购买单一Product商品，之后送到游戏内去进行发货使用
 */
public class Purchase_IapShippingItem {
    public String itemId;
    public int count;
}
