/*
 * Shows payment pages as fragments added into one container. It keeps its own stack of those
 * pages, and the page on top decides the toolbar title and what back does. The intent's page id
 * picks the first page, and setPage is public so other pages can be added later. Both the toolbar
 * back button and system back go through backEvent. Results from activities it starts are passed
 * to xsollaPayResult.
 */
package com.cyrorel.cashier.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.cyrorel.cashier.data.DataCache
import com.cyrorel.cashier.data.PageStyle
import com.cyrorel.cashier.fragment.BaseFragment
import com.cyrorel.cashier.fragment.PaymentResultFragment
import com.cyrorel.cashier.fragment.PaymentStateFragment
import com.cyrorel.cashier.fragment.PaymentWebViewFragment
import com.cyrorel.cashier.utils.xsollaPayResult
import com.cyrorel.utils.ResUtil

import java.util.Stack

class BillingCashierActivity : BaseBillingActivity() {

    private lateinit var toolBar: RelativeLayout
    private var barTv: View? = null
    private lateinit var backBtn: View
    private lateinit var titleTv: TextView

    private var buttonVersionClickCount = 0

    private lateinit var fragmentManager: FragmentManager
    /**
     * Holds the pages in the order they were added. getCurrentFragment peeks at the top entry.
     */
    private lateinit var fragmentStack: Stack<BaseFragment>

    /**
     * Runs inside the base onCreate, right after setContentView, so the toolbar views exist before
     * setPage uses them.
     */
    override fun initToolBar() {

        toolBar = findViewById(ResUtil.getViewId("snail_billing_bar_rl"))
        barTv = findViewById(ResUtil.getViewId("snail_billing_bar_click"))

        backBtn = findViewById(ResUtil.getViewId("snail_billing_title_button_back"))
        backBtn.setOnClickListener { backEvent() }
    }

    override fun getLayoutResId(): Int {
        return when (DataCache.getInstance().pageStyle) {
            PageStyle.DIALOG_RED -> ResUtil.getLayoutId("snail_cashier_activity_frame_dialog")
            else -> ResUtil.getLayoutId("snail_cashier_activity_frame")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Looked up only after super.onCreate, because the layout is inflated there.
        titleTv = findViewById(ResUtil.getViewId("snail_billing_bar_title"))

        fragmentStack = Stack()
        fragmentManager = supportFragmentManager

        if (savedInstanceState != null) {
            // Recreated, as after a rotation: the restored pages come back in the order they were
            // added, and no start page is added on top of them.
            getFragmentManager().fragments.forEach { fragmentStack.push(it as BaseFragment) }
            // The title is restored from the arguments of the top restored page.
            setPageActionBarTitle(getCurrentFragment().arguments?.getString("title_name"))
        } else if (intent != null) {
            // A missing extra defaults to 0, which is the state page.
            setPage(intent.getIntExtra("cashier_page_id", 0), null)
        }

        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    backEvent()
                }
            }
        )
    }

    /**
     * The title comes from the bundle's "title_name". Pages are added rather than replaced, so
     * earlier pages stay underneath. Page 0 is not put on the back stack, while pages 1 and 2 are.
     * An unknown id still sets the title and commits an empty transaction.
     */
    fun setPage(pageID: Int, frameworkBundle: Bundle?) {
        setPageActionBarTitle(frameworkBundle?.getString("title_name"))

        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)

        // For example, setPage(2, bundle with title_name "Pay") sets the title to "Pay", adds a
        // PaymentWebViewFragment tagged with its class name and pushes it.
        when (pageID) {
            0 -> {
                val fragment = PaymentStateFragment()
                fragment.arguments = frameworkBundle

                fragmentTransaction.add(
                    ResUtil.getViewId("snail_billing_cashier_base_framelayout"),
                    fragment, PaymentStateFragment::class.java.name
                )
                fragmentStack.push(fragment)
            }

            1 -> {
                val fragment = PaymentResultFragment()
                fragment.arguments = frameworkBundle

                fragmentTransaction.add(
                    ResUtil.getViewId("snail_billing_cashier_base_framelayout"),
                    fragment, PaymentResultFragment::class.java.name
                )
                fragmentTransaction.addToBackStack(null)
                fragmentStack.push(fragment)
            }

            2 -> {

                val fragment = PaymentWebViewFragment()
                fragment.arguments = frameworkBundle

                fragmentTransaction.add(
                    ResUtil.getViewId("snail_billing_cashier_base_framelayout"),
                    fragment, PaymentWebViewFragment::class.java.name
                )
                fragmentTransaction.addToBackStack(null)
                fragmentStack.push(fragment)
            }

            else ->{}
        }
        fragmentTransaction.commit()
    }

    private fun setPageActionBarTitle(titleName: String?) {
        // A null or empty title falls back to the default title string, and the toolbar is shown
        // either way.
        if (titleName == null || titleName.isEmpty()) {
            titleTv.text = ResUtil.getString("snail_cashier_title")
        } else {
            titleTv.text = titleName
        }

        toolBar.visibility = View.VISIBLE
    }

    private fun getCurrentFragment(): Fragment {
        return fragmentStack.peek()
    }

    /**
     * On the state page it reports a user cancel with code 0 and closes. On the result page it
     * closes without a callback. On the web page it hands back to that fragment and stays open.
     * Any other page does nothing.
     */
    private fun backEvent() {
        val currentFragment = getCurrentFragment()
        if (currentFragment is PaymentStateFragment) {
            val paymentCallback = DataCache.getInstance().paymentCallback
            paymentCallback?.onPaymentCallback(
                0,
                ResUtil.getString("snail_cashier_user_cancel")
            )
            finish()
        } else if (currentFragment is PaymentResultFragment) {
            finish()
        } else if (currentFragment is PaymentWebViewFragment) {
            val fragment =
                fragmentManager.findFragmentByTag(PaymentWebViewFragment::class.java.name)
            if (fragment != null) (fragment as PaymentWebViewFragment).onBack()
        }
    }

    /**
     * Only the request code and data are passed on, not resultCode.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        xsollaPayResult(this, requestCode, data)
    }
}
