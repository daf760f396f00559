/*
 * Callback from AccountMenuAdapter, passing the menu item whose row was tapped.
 */
package com.taldetix.crystalball.view.adapter

import com.taldetix.crystalball.model.AccountMenuItem

interface AccountMenuAdapterInterface{
    fun onMenuItemClicked(accountMenuItem: AccountMenuItem)
}
