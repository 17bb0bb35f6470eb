/*
 * Two cashier looks; DataCache.pageStyle starts as DEFAULT.
 */
package com.cyrorel.cashier.data

/**
 * Look of the cashier: a full page, or a dialog over a translucent background.
 */
enum class PageStyle {
    DEFAULT,
    DIALOG_RED
}
