package com.taldetix.crystalball.utils

import com.taldetix.crystalball.R

/**
 * Various genders available on the app
 **/
enum class GenderEnum(val strId: Int) {
    /**
     * gender male
     */
    MALE(R.string.male),

    /**
     * gender female
     */
    FEMALE(R.string.female)
}
