/*
 * Base for the cashier's fragments, fixing the lifecycle order: onCreate hands any arguments to
 * getArgsBundle, onCreateView inflates createLayoutId(), and onViewCreated reapplies the saved
 * hidden state before calling initView then initData. onSaveInstanceState stores the hidden flag
 * plus whatever saveData adds. A lazily built loading dialog is shown on demand and dropped in
 * onStop. Results are reported either directly through DataCache's payment callback after
 * finishing the activity, or stored in DataCache while the host switches to page 1.
 */
package com.cyrorel.cashier.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cyrorel.cashier.activity.BillingCashierActivity
import com.cyrorel.cashier.data.DataCache
import com.cyrorel.cashier.data.loadDialog

abstract class BaseFragment : Fragment() {

    /**
     * Built on the first showLoading and released in onStop, so each start cycle gets a new
     * dialog.
     */
    private var loadingDlg: Dialog? = null
    private lateinit var rootView: View
    /**
     * Bundle key pairing onSaveInstanceState with onViewCreated.
     */
    private val statusIsHidden:String="STATUS_IS_HIDDEN"
    /**
     * 返回Fragment使用的布局ID
     * @return
     */
    protected abstract fun createLayoutId(): Int

    /**
     * 初始化布局
     */
    protected abstract fun initView()

    /**
     * 初始化数据
     */
    protected abstract fun initData()

    /**
     * 保存数据
     */
    protected open fun saveData(outState: Bundle) {}


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only on recreation: restores whether this fragment was hidden, and
        // commitAllowingStateLoss avoids the exception a plain commit throws after state is saved.
        if (savedInstanceState!=null){
             val isHidden=savedInstanceState.getBoolean(statusIsHidden)
            parentFragmentManager.beginTransaction().apply {
                if (isHidden) {
                  hide(this@BaseFragment)
                }else{
                    show(this@BaseFragment)
                }
                commitAllowingStateLoss()
            }

        }
        // Views are set up before data is loaded.
        initView()
        initData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Zero means no layout and fails fast; createLayoutId is called again below, so it must
        // return the same id each time.
        if (createLayoutId() == 0) {
            throw RuntimeException("must set a layout for this fragment")
        }
        //根据布局文件ID实例化View
        rootView = inflater.inflate(createLayoutId(), null)
        if (rootView.parent != null) {
            val parent = rootView.parent as ViewGroup
            parent.removeView(rootView)
        }
        return rootView
    }
    /**
     * 获取控件
     * @param id
     * @return
     */
    open fun <K : View?> findViewById(id: Int): K {
        return findViewById(rootView, id)
    }

    open fun <K : View?> findViewById(rootView: View, id: Int): K {
        return rootView.findViewById<View>(id) as K
    }

    abstract fun getArgsBundle(bundle: Bundle)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            getArgsBundle(arguments!!)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(statusIsHidden,isHidden)
        saveData(outState)
        super.onSaveInstanceState(outState)
    }

    protected open fun showLoading() {
        if (loadingDlg == null) {
            loadingDlg = loadDialog(requireContext())
        }
        // Skips showing while the activity is finishing and avoids showing twice.
        if (!requireActivity().isFinishing && !loadingDlg!!.isShowing) {
            loadingDlg?.show()
        }
    }

    protected open fun dismissLoading() {
        if (loadingDlg != null && loadingDlg!!.isShowing) {
            loadingDlg?.dismiss()
        }
    }

    override fun onStop() {
        super.onStop()
        loadingDlg?.cancel()
        // Clearing the reference makes the next showLoading build a dialog with the current
        // context.
        loadingDlg = null
    }

    /**
     * Finishes the host, then reports the result last stored in DataCache, for example by
     * goToResultPage; with no callback registered nothing is reported.
     */
    open fun finishPay(){
        requireActivity().finish()
        DataCache.instance.paymentCallback?.onPaymentCallback(DataCache.instance.resultCode,DataCache.instance.resultMessage)
    }
    open fun finishPay(resultCode: Int,resultMessage:String){
        requireActivity().finish()
        DataCache.instance.paymentCallback?.onPaymentCallback(resultCode,resultMessage)
    }

    open fun goToPage(pageId:Int,bundle: Bundle?){
        // A detached fragment gets null and does nothing; a host of another type throws
        // ClassCastException.
        val activity=activity as BillingCashierActivity?
        activity?.setPage(pageId,bundle)
    }

    open fun goToResultPage(resultCode: Int,resultMessage:String){
        // Stored first so the result page and a later finishPay() can read it.
        DataCache.instance.apply {
            this.resultCode=resultCode
            this.resultMessage=resultMessage
        }
        goToPage(1,null)
    }
}
