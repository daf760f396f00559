/*
 * Wraps one AccountMenuItemEnum value as a single account menu entry.
 */
package com.taldetix.crystalball.model

import com.taldetix.crystalball.utils.AccountMenuItemEnum

data class AccountMenuItem(
    val accountMenuItemEnum: AccountMenuItemEnum
)
