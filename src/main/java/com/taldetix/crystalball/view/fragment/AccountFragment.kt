/*
 * Shows the account screen: a RecyclerView with three menu entries (rate, change language, share)
 * and a language chooser component that appears on demand. onCreateView inflates the layout, casts
 * the host to MainActivity, logs an analytics event, gives the chooser its callback and then
 * builds the list, so myView and activity are set before any click handler reads them. Menu clicks
 * are routed by the item's enum value. Picking a language hides the chooser, records the change in
 * shared preferences, applies the language and recreates the activity.
 */
package com.taldetix.crystalball.view.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taldetix.crystalball.R
import com.taldetix.crystalball.model.AccountMenuItem
import com.taldetix.crystalball.utils.AccountMenuItemEnum
import com.taldetix.crystalball.utils.FirebaseAnalyticsUtils
import com.taldetix.crystalball.utils.LangEnum
import com.taldetix.crystalball.utils.SharedPreferencesUtils
import com.taldetix.crystalball.utils.Utils
import com.taldetix.crystalball.utils.launchPlayStore
import com.taldetix.crystalball.utils.shareApp
import com.taldetix.crystalball.view.activity.ClickInterface
import com.taldetix.crystalball.view.activity.MainActivity
import com.taldetix.crystalball.view.activity.SignUpActivity
import com.taldetix.crystalball.view.adapter.AccountMenuAdapter
import com.taldetix.crystalball.view.adapter.AccountMenuAdapterInterface
import com.taldetix.crystalball.view.component.ChangeLangComponent
import com.taldetix.crystalball.view.component.ChangeLangComponentInterface
import com.taldetix.crystalball.view.component.PurchaseComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AccountFragment : Fragment(){

    /**
     * Assigned only in onCreateView; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var myView: View
    /**
     * Same lifetime as myView; the menu and language handlers read it, so they work only after
     * onCreateView has run.
     */
    lateinit var activity : MainActivity

    private var clickInterface: ClickInterface? = null

    fun setInterface(clickInterface: ClickInterface) {
        this.clickInterface = clickInterface
    }

    companion object {
        fun newInstance():AccountFragment {
            return AccountFragment()
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        myView = inflater.inflate(R.layout.fragment_account, container, false)
        // Throws ClassCastException unless the fragment is hosted by MainActivity.
        activity = context as MainActivity
        FirebaseAnalyticsUtils.logEvent(activity, FirebaseAnalyticsUtils.EVENT_FRAGMENT_ACCOUNT)
        // The chooser lives in this fragment's own layout; its callback is the property below,
        // which already exists because it is built when the fragment is constructed.
        myView.findViewById<ChangeLangComponent>(R.id.component_change_lang).setInterface(changeLangComponentInterface)
        initListener()
        initRecyclerView()
        return myView
    }

    private fun initRecyclerView() {

        // The list order is the order the entries appear on screen: rate, change language, share.
        val menuItems = arrayListOf<AccountMenuItem>(
                AccountMenuItem(AccountMenuItemEnum.RATE_APP),
                AccountMenuItem(AccountMenuItemEnum.CHANGE_LANG),
                AccountMenuItem(AccountMenuItemEnum.SHARE_APP)
        )

        // If the fragment is not attached, this whole block is skipped and the RecyclerView is
        // left with no layout manager and no adapter.
        context?.let {
            val adapter = AccountMenuAdapter(it, menuItems)
            adapter.setInterface(object : AccountMenuAdapterInterface{
                override fun onMenuItemClicked(accountMenuItem: AccountMenuItem) {

                    when (accountMenuItem.accountMenuItemEnum) {

                        AccountMenuItemEnum.EDIT_INFO -> {
                            val i = Intent(it, SignUpActivity::class.java)
                            startActivity(i)
                        }
                        AccountMenuItemEnum.CHANGE_LANG -> {
                            // Only makes the chooser visible; it is hidden again when a language
                            // is picked in onLangClicked.
                            myView.findViewById<ChangeLangComponent>(R.id.component_change_lang).visibility = View.VISIBLE
                        }
                        AccountMenuItemEnum.RATE_APP -> {
                            // The cast requires the adapter's context to be an Activity, which
                            // holds when the host is MainActivity.
                            launchPlayStore(it as Activity, it.packageName)
                        }

                        AccountMenuItemEnum.SHARE_APP -> {
                            shareApp(it)
                        }

                        AccountMenuItemEnum.REMOVE_ADS -> {
                            TODO()
                        }

                        AccountMenuItemEnum.CHANGE_PLAN -> {
                            // Looks the purchase component up in the activity's layout, not in
                            // myView, so it must exist in the host's view hierarchy.
                            activity.findViewById<PurchaseComponent>(R.id.component_purchase).visibility = View.VISIBLE
                        }
                    }
                }
            }
            )
            myView.findViewById<RecyclerView>(R.id.rv_menu_account).layoutManager = LinearLayoutManager(it)
            myView.findViewById<RecyclerView>(R.id.rv_menu_account).adapter = adapter
            myView.findViewById<RecyclerView>(R.id.rv_menu_account).isNestedScrollingEnabled = false
        }

    }

    /**
     * Reads myView and activity, so it works only after onCreateView has assigned both.
     */
    private val changeLangComponentInterface = object : ChangeLangComponentInterface {
        override fun onLangClicked(langEnum: LangEnum) {
            // The chooser is hidden at once, before the coroutine does the save, the language
            // change and the recreate.
            myView.findViewById<ChangeLangComponent>(R.id.component_change_lang).visibility = View.GONE
            context?.let {
                // Store the chosen language, then recreate the activity so it takes effect
                CoroutineScope(Dispatchers.Main).launch {
                    // The flag is written and the language applied before recreate, which rebuilds
                    // the activity together with this fragment.
                    SharedPreferencesUtils.setLangHasBeenChanged(it,true)
                    Utils.onAttach(it, langEnum)
                    activity.recreate()
                }
            }
        }
    }

    private fun initListener() {
    }
}
