package com.taldetix.crystalball.utils

//This enum is used for type of predictions
enum class PredictionTypeEnum {
    /**
     * Six categories, returned by values() in this declared order.
     */
    PERSONAL_LIFE, PROFESSION, HEALTH, TRAVEL, LUCK, EMOTIONS
}
