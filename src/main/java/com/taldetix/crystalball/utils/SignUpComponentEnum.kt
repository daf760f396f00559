/*
 * Enumerates the sign-up components: gender, birth date, city, name, and NONE.
 */
package com.taldetix.crystalball.utils

enum class SignUpComponentEnum {
    NONE, GENDER, BIRTH_DATE, CITY, NAME
}
