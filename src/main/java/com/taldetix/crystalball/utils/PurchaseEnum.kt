package com.taldetix.crystalball.utils

//This enum is used for specifying the level of purchase
enum class PurchaseEnum {
    /**
     * Declared from NONE upward; enum compareTo follows this order, so keep it.
     */
    NONE, BASIC, CLASSIC, PREMIUM
}
