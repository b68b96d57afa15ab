/*
 * Registers five named actions on a singleton path router and hands each request to the Epay SDK
 * or the aggregate-pay SDK. Every path except pay via wechat, uppay or an unmatched method first
 * runs initEpayParams, which installs the SDK's global init data from the request. Each SDK call
 * gets a callback adapter that turns its outcome into a Router.Callback2 result. The pay action
 * branches on pay_method, and payWithQuickCard branches on it again.
 */
package app.epay.bridge

import android.app.Activity
import android.text.TextUtils
import app.bridge.Router
import app.bridge.RouterRequest
import app.bridge.core.ActionBase
import app.bridge.core.PathRouter
import com.netease.epay.sdk.core.EpayHelper
import com.netease.epay.sdk.core.EpayInitParams
import com.netease.epay.sdk.core.OnlyForApp
import com.netease.nepaggregate.sdk.open.NEPAggregatePay

class EpayBridge private constructor(): PathRouter("epay", "xrouter") {

    companion object {
        val instance = EpayBridge()
    }

    init {
        // Handlers reach the bridge through EpayBridge.instance, which is read only inside handle,
        // so it is already assigned by the time any request arrives.
        val openWallet = object : ActionBase("open_wallet") {
            override fun handle(request: RouterRequest, callback: Router.Callback2?) {
                EpayBridge.instance.initEpayParams(request)
                val h = EpayHelper(OpenWalletCallback(callback))
                h.manageCBGAccountDetail(request.context)
            }
        }

        val openUrl = object : ActionBase("open_url") { // open an h5 activity
            override fun handle(request: RouterRequest, callback: Router.Callback2?) {
                EpayBridge.instance.initEpayParams(request)
                // A missing url comes back from optString as an empty string, not null, and is
                // still passed to openH5.
                val url = request.params.optString("url")

                val h = EpayHelper(OpenUrlCallback(callback))
                h.openH5(request.context, url)
            }
        }

        val pay = object : ActionBase("pay") { // pay
            override fun handle(request: RouterRequest, callback: Router.Callback2?) {
                val payMethod = request.params.optString("pay_method")
                // Here bind_card starts the cashier add-card flow through payWithQuickCard, unlike
                // the bind_card action, which opens card management. Any other or missing
                // pay_method matches no branch, so the callback is never invoked.
                if ("quick_pay" == payMethod || "bind_card" == payMethod) {
                    EpayBridge.instance.payWithQuickCard(request, callback)
                } else if ("wechat" == payMethod) {
                    EpayBridge.instance.payWithWechat(request, callback)
                } else if ("uppay" == payMethod) {
                    EpayBridge.instance.payWithUnionPay(request, callback)
                }
            }
        }

        val bindCard = object : ActionBase("bind_card") { // open a cardmanager activity
            override fun handle(request: RouterRequest, callback: Router.Callback2?) {
                EpayBridge.instance.initEpayParams(request)
                val h = EpayHelper(BindCardCallback(callback))
                h.manageBankCard(request.context)
            }
        }

        val upgradeIdentity = object : ActionBase("upgrade_identity") { // start an upgrade process
            override fun handle(request: RouterRequest, callback: Router.Callback2?) {
                EpayBridge.instance.initEpayParams(request)
                val resultCallback = UpgradeIdentityCallback(callback)
                val onlyForApp = OnlyForApp(resultCallback)
                onlyForApp.upgradeIdentity(request.context)
            }
        }

        this.addHandler(openWallet)
        this.addHandler(openUrl)
        this.addHandler(pay)
        this.addHandler(bindCard)
        this.addHandler(upgradeIdentity)
    }

    /**
     * Called before the EpayHelper or OnlyForApp call on each path that uses it, because it
     * installs the init JSON and signature through the static EpayHelper.initParams; missing keys
     * are passed on as empty strings.
     */
    fun initEpayParams(request: RouterRequest){
        val initJson = request.params.optString("epay_init_json")
        val initSign = request.params.optString("epay_init_sign")
        val appChannel = request.params.optString("app_channel")

        val initParams = EpayInitParams(null, initJson, initSign)
        EpayHelper.initParams(initParams)

        // The app channel is set only when the request supplies a non-empty one.
        if(!TextUtils.isEmpty(appChannel)) {
            EpayHelper.setAppChannel(request.context, appChannel);
        }
    }

    fun payWithUnionPay(request: RouterRequest, callback: Router.Callback2?) {
        val token = request.params.optString("token")
        // The request context must be an Activity here; any other context type throws
        // ClassCastException at this cast.
        val activity =  request.context as Activity
        val p = NEPAggregatePay(activity)
        p.unionPay(token, UnionPayCallback(callback))
    }

    fun payWithWechat(request: RouterRequest, callback: Router.Callback2?) {
        val token = request.params.optString("token")
        val activity =  request.context as Activity
        val p = NEPAggregatePay(activity)
        p.wxPay(token, WxPayCallback(callback))
    }

    fun payWithQuickCard(request: RouterRequest, callback: Router.Callback2?) {
        val paymethod = request.params.optString("pay_method")
        // partner_pay_sn is the transaction passed to both cashier calls; quick_pay_id is used
        // only for quick_pay.
        val transactionID = request.params.optString("partner_pay_sn")
        val payID = request.params.optString("quick_pay_id")
        EpayBridge.instance.initEpayParams(request)

        val h = EpayHelper(QuickPayCallback(callback))
        if ("quick_pay" == paymethod) {
            h.cashier_payQuickCard(request.context, transactionID, payID)
        } else if ("bind_card" == paymethod) {
            h.cashier_AddCard(request.context, transactionID)
        }
    }
}
