/*
 * Describes one product; Program_Iap serializes lists of these to JSON, and the field names become
 * the JSON keys.
 */
package com.xc.middleware.program.purchaseiap;

import java.util.Map;

/**
 * 一次性消耗Product项
 */

public class Purchase_IapItem {
    public String itemId;
    public String itemType;
    public Long price;
    public String formattedPrice;
    public String formattedOriginalPrice;
    public String currency;
    public Map<String, String> methodItemMap;
}
