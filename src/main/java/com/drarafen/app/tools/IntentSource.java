/*
 * Four source kinds for a scan, with NONE meaning no source.
 */
package com.drarafen.app.tools;

/**
 * 普通扫描还是扫描WebView链接
 */


public enum IntentSource {
    NATIVE_APP_INTENT,
    PRODUCT_SEARCH_LINK,
    ZXING_LINK,
    NONE
}
