/*
 * Base for the cashier activities. It applies the DataCache locale before super.onCreate, on
 * resume and on content change. It then picks the window background from the page style, inflates
 * the subclass layout and calls initToolBar, in that order. Because initToolBar runs after
 * setContentView, subclasses can look up their views in it.
 */
package com.cyrorel.cashier.activity

import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics

import androidx.appcompat.app.AppCompatActivity

import com.cyrorel.cashier.data.DataCache
import com.cyrorel.cashier.data.PageStyle
import com.cyrorel.utils.ResUtil

abstract class BaseBillingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        refreshLocal()
        super.onCreate(savedInstanceState)
        if (DataCache.getInstance().pageStyle == PageStyle.DIALOG_RED) {
            window.setBackgroundDrawableResource(
                ResUtil.getResId("sc_bg_Translucent_color", "color")
            )
        } else {
            window.setBackgroundDrawableResource(
                ResUtil.getResId("sc_layout_background_color", "color")
            )
        }
        setContentView(getLayoutResId())
        initToolBar()
    }

    protected abstract fun getLayoutResId(): Int

    protected abstract fun initToolBar()

    override fun onResume() {
        refreshLocal()
        super.onResume()
    }

    override fun onContentChanged() {
        refreshLocal()
        super.onContentChanged()
    }

    /**
     * Updates the shared resources configuration in place, so strings resolved afterwards use the
     * chosen locale.
     */
    private fun refreshLocal() {

        val configuration = resources.configuration
        val dm = resources.displayMetrics
        configuration.locale = DataCache.getInstance().locale
        resources.updateConfiguration(configuration, dm)
    }
}
