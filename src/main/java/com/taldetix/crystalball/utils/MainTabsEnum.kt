package com.taldetix.crystalball.utils

//Main menu tabs of main screen
enum class MainTabsEnum {
    /**
     * Reordering these constants changes their ordinals and iteration order.
     */
    CLAIRVOYANCE, ASTROLOGY, ACCOUNT
}
