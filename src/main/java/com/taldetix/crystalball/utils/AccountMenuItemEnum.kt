package com.taldetix.crystalball.utils

import com.taldetix.crystalball.R

/**
 * Account menu items
 */
enum class AccountMenuItemEnum(val strIdTitle: Int, val icon: Int) {
    /**
     * update user info
     */
    EDIT_INFO(R.string.edit_info, R.drawable.ic_edit),

    /**
     * change application language
     */
    CHANGE_LANG(R.string.change_language, R.drawable.ic_language),

    /**
     * rate the application
     */
    RATE_APP(R.string.rate_app, R.drawable.ic_star_rate),

    /**
     * share application to other
     */
    SHARE_APP(R.string.share_app, R.drawable.ic_share),

    /**
     * change plan
     */
    CHANGE_PLAN(R.string.change_plan, R.drawable.ic_change_plan),

    /**
     * remove ads
     */
    REMOVE_ADS(R.string.remove_ads, R.drawable.ic_remove_ads)
}
