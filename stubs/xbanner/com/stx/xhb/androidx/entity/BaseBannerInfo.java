/*
 * Stand-in for com.stx.xhb.androidx.entity.BaseBannerInfo (XBanner, served only by JitPack): the item
 * type that an XBanner page shows.
 */
package com.stx.xhb.androidx.entity;

public interface BaseBannerInfo {
    /** what the page's image loader is given (a URL, a resource name, ...) */
    Object getXBannerUrl();

    String getXBannerTitle();
}
