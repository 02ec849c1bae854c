/*
 * Defines string constants naming ad and initialization events, with the video metrics split
 * between regular and new users; each value repeats its field name verbatim, so the field and the
 * string it carries stay interchangeable.
 */
package com.xc.middleware.vfixed;

/**
 * Because these are static final String literals, they are compile-time constants that Java
 * inlines into referencing classes, so a changed value only takes effect in callers that are
 * recompiled.
 */
public class JtVFixed {
    public final static String new_user_interstitial_ad_show                                 = "new_user_interstitial_ad_show";                                  // 新用户插屏广告展示
    public final static String interstitial_ad_show                                          = "interstitial_ad_show";                                           // 插屏广告展示
    public final static String online_init                                                   = "online_init";                                                    // 初始化成功
    public final static String online_video_ad_impress                                       = "online_video_ad_impress";                                        // 普通用户视频暴露
    public final static String online_video_ad_complete                                      = "online_video_ad_complete";                                       // 普通用户视频完整播放
    /**
     * The clickt spelling is part of the value itself; editing it yields a different event name
     * string rather than a corrected one.
     */
    public final static String online_video_ad_btn_clickt                                    = "online_video_ad_btn_clickt";                                     // 普通用户视频点击次数
    public final static String online_video_ad_btn_validclickt                               = "online_video_ad_btn_validclickt";                                // 普通用户视频链接有效点击次数
    /**
     * The four new-user video keys mirror the four regular-user keys above, differing only by the
     * inserted new_user segment, so both sets must be changed together to stay aligned.
     */
    public final static String online_new_user_video_ad_impress                              = "online_new_user_video_ad_impress";                               // 新用户视频曝光
    public final static String online_new_user_video_ad_complete                             = "online_new_user_video_ad_complete";                              // 新用户视频完整播放
    public final static String online_new_user_video_ad_btn_clickt                           = "online_new_user_video_ad_btn_clickt";                            // 新用户视频点击次数
    public final static String online_new_user_video_ad_btn_validclickt                      = "online_new_user_video_ad_btn_validclickt";                       // 新用户视频链接有效点击次数
    /**
     * Unlike the video keys, this one has no regular/new-user pair.
     */
    public final static String online_ads_max_rewarded                                   = "online_ads_max_rewarded";                                        // MAX激励视频奖励
}
