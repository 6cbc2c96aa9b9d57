/*
 * Shared billing layer for store-specific subclasses. It talks to the game server over WebRequest
 * for purchase gating, pre-ordering, receipt verification and consumption, and keeps the payment
 * code list that maps SDK codes to store package names. loadEnablePurchaseStatus draws m_nGUID,
 * and preOrder, authWithServer and cancelPurchaseStatus send that same value, so it is 0 in their
 * packets until loadEnablePurchaseStatus has run. Results reach callers through small listener
 * interfaces, and authWithServer moves its results onto the UI thread through StarSDKCore. init
 * must run before runOnUiThread, and setPaymentCodeList must supply a non-empty list before
 * isBillingAvailable can pass.
 */
package com.lanridex.starsdk.core.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.lanridex.starsdk.common.CommonUtils;
import com.lanridex.starsdk.common.model.BillingData;
import com.lanridex.starsdk.common.model.BillingItem;
import com.lanridex.starsdk.common.model.PacketBase;
import com.lanridex.starsdk.common.model.PaymentCode;
import com.lanridex.starsdk.core.R;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.networking.WebRequest;
import com.lanridex.starsdk.core.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;

public class BillingBase implements IBilling {
    protected Activity _activity = null;
    protected Context _context = null;
    protected Handler _handler = null;
    /**
     * Package names of the current payment codes, rebuilt in list order by setPaymentCodeList.
     */
    protected List<String> m_itemList = new ArrayList<String>();
    /**
     * Sent as its numeric string in every server packet; None (0) until a subclass assigns a
     * store.
     */
    protected StoreType _storeType = StoreType.None;

    /**
     * Only stored by setTestMode; nothing in this class reads it.
     */
    protected boolean m_testMode = false;
    /**
     * Cleared by isBillingAvailable whenever it reports a failure to a listener; never set true in
     * this class.
     */
    protected boolean _isPurchasing = false;
    /**
     * Starts false, so isBillingAvailable fails with the not-valid message until it is set true.
     */
    protected boolean _isValid = false;
	
	/**
	 * Purchase GUID shared by the enable, order, billing and cancel requests; 0 until
	 * loadEnablePurchaseStatus draws one.
	 */
	protected int m_nGUID = 0;

    /**
     * Sends mode CONSUME, with acceptStr as the order id and this method's mode argument as the
     * type field.
     */
    protected void consumeWithServer(final String acceptStr, String mode) {
        sendConsumeCommand("CONSUME", acceptStr, mode);
    }

    @Override
    public void setTestMode(boolean value) {
        m_testMode = value;
    }

    /**
     * Shared by consumeWithServer and accept. The reply is parsed into Billing_ConsumeResult and
     * only logged, as is a failure, so callers get nothing back.
     */
    private void sendConsumeCommand(final String mode, final String purchaseid, String type) {
        new WebRequest().getContents(WebRequest.packet("billing").add("m_strMode",   mode)
                        .add("m_strOrderID", purchaseid)
                        .add("m_strType",    type)
                , new WebRequest.InternetListener() {
                    @Override
                    public <T> void onLoadSuccess(T data) {
                        Billing_ConsumeResult consumeResult = (Billing_ConsumeResult)data;
                        Log.d(TAG, "Consume Result:" + consumeResult.consume_cnt);
                    }

                    @Override
                    public void onLoadFail(String strCode, String strMessage) {
                        Log.d(TAG, "Consume Fail:" + strMessage);
                    }
                }
                , Billing_ConsumeResult.class, true);
    }

	/**
	 * Draws a fresh m_nGUID before building the packet, so this request and later order, billing
	 * and cancel requests carry the same value. Math.random is in [0,1), so the GUID lies in
	 * 0..199999999; for example, 0.5 gives 100000000. On success the parsed settings go to
	 * onEnable. On failure the server message is shown in a message box and then OnDisable is
	 * called.
	 */
	protected void loadEnablePurchaseStatus(String param, String payLoad, final EnablePurchaseListener enablePurchaseListener) {
		m_nGUID = (int)(Math.random() * 200000000);
        WebRequest webRequest = new WebRequest();
        // Field names handed with the packet to WebRequest.securePacking.
        List<String> fieldList = new ArrayList<String>(Arrays.asList("m_nMemberSID", "m_strMode", "m_strParam","m_strExtra1","m_strExtra2","m_strExtra3","m_strExtra4", "m_strAuth_key", "m_nLoginTime", "m_strAppID", "m_nAccountSID"));
        webRequest.getContents(WebRequest.securePacking(WebRequest.packet("settings")
                        .add("m_strMode", "enable_purchase")
				.add("m_strParam", param)
                        .add("m_payLoad", payLoad)
                        .add("m_shopType", _storeType.toString())
                        .add("m_serverId", CommonUtils.safeString(StarSDKCore.getInstance().getPlyerInfo().serverid))
				.add("m_guid", String.valueOf(m_nGUID))
                , fieldList)
                , new WebRequest.InternetListener() {
                    @Override
                    public <T> void onLoadSuccess(T data) {
                        EnablePurchase_SettingsResult result = (EnablePurchase_SettingsResult)data;
                        enablePurchaseListener.onEnable(result);
                        Log.d(TAG, "Settings Result:" + result.status);
                    }

                    @Override
                    public void onLoadFail(String strCode, String strMessage) {
                        Utils.showMessageBox(strMessage);
                        enablePurchaseListener.OnDisable();
                    }
                }
                , EnablePurchase_SettingsResult.class, true);
    }

    /**
     * Registers an order with the server, sending the sub type as its numeric string
     * (StoreSubType.W becomes "2") along with the current m_nGUID. Success passes the parsed
     * PreOrderResult to onSuccess. Failure shows the message box first, then calls onFail with the
     * server code and message.
     */
    protected void preOrder(String orderId, String sku, String param, final StoreSubType subtype, final PreOrderListener preOrderListener) {
        WebRequest webRequest = WebRequest.get();
        List<String> fieldList = new ArrayList<String>(Arrays.asList("m_nMemberSID", "m_strStoreType", "m_strSubStoreType","m_strSku","m_nServerID", "m_nGUID", "m_strPayInfo", "m_strOrderId", "m_strAuth_key", "m_nLoginTime", "m_strAppID", "m_nAccountSID"));
        webRequest.getContents(WebRequest.securePacking(WebRequest.packet("order")
                        .add("m_strStoreType", _storeType.toString())
                        .add("m_strSubStoreType", subtype.toString())
                        .add("m_strSku", sku)
                                .add("m_nServerID", CommonUtils.safeString(StarSDKCore.getInstance().getPlyerInfo().serverid))
                        .add("m_nGUID", String.valueOf(m_nGUID))
                        .add("m_strPayInfo", param)
                                .add("m_strOrderId", orderId)
                , fieldList)
                , new WebRequest.InternetListener() {
                    @Override
                    public <T> void onLoadSuccess(T data) {
                        PreOrderResult result = (PreOrderResult)data;
                        preOrderListener.onSuccess(result);
                    }

                    @Override
                    public void onLoadFail(String strCode, String strMessage) {
                        Utils.showMessageBox(strMessage);
                        preOrderListener.onFail(strCode, strMessage);
                    }
                }
                , PreOrderResult.class, false);
    }

    /**
     * Same order request as the other overload, but the sub type arrives as a raw string and a
     * risk-control string is added as m_strgetRiskControlInfo; the field list is identical.
     */
    protected void preOrder(String orderId, String sku, String param, final String subtype, String strRiskControlInfo, final PreOrderListener preOrderListener) {
        WebRequest webRequest = WebRequest.get();
        List<String> fieldList = new ArrayList<String>(Arrays.asList("m_nMemberSID", "m_strStoreType", "m_strSubStoreType","m_strSku","m_nServerID", "m_nGUID", "m_strPayInfo", "m_strOrderId", "m_strAuth_key", "m_nLoginTime", "m_strAppID", "m_nAccountSID"));
        webRequest.getContents(WebRequest.securePacking(WebRequest.packet("order")
                        .add("m_strStoreType", _storeType.toString())
                        .add("m_strSubStoreType", subtype)
                        .add("m_strSku", sku)
                        .add("m_nServerID", CommonUtils.safeString(StarSDKCore.getInstance().getPlyerInfo().serverid))
                        .add("m_nGUID", String.valueOf(m_nGUID))
                        .add("m_strPayInfo", param)
                        .add("m_strgetRiskControlInfo", strRiskControlInfo)
                        .add("m_strOrderId", orderId)
                , fieldList)
                , new WebRequest.InternetListener() {
                    @Override
                    public <T> void onLoadSuccess(T data) {
                        PreOrderResult result = (PreOrderResult)data;
                        preOrderListener.onSuccess(result);
                    }

                    @Override
                    public void onLoadFail(String strCode, String strMessage) {
                        Utils.showMessageBox(strMessage);
                        preOrderListener.onFail(strCode, strMessage);
                    }
                }
                , PreOrderResult.class, false);
    }
	
	/**
	 * Sends the current m_nGUID as the parameter of a cancel_purchase request. Both outcomes are
	 * only logged, so callers are not told whether it worked.
	 */
	protected void cancelPurchaseStatus() {
        WebRequest webRequest = new WebRequest();
        List<String> fieldList = new ArrayList<String>(Arrays.asList("m_nMemberSID", "m_strMode", "m_strParam", "m_strAuth_key", "m_nLoginTime", "m_strAppID", "m_nAccountSID"));
        webRequest.getContents(WebRequest.securePacking(WebRequest.packet("settings")
                        .add("m_strMode", "cancel_purchase")
				.add("m_strParam", String.valueOf(m_nGUID))
                , fieldList)
                , new WebRequest.InternetListener() {
                    @Override
                    public <T> void onLoadSuccess(T data) {
                        EnablePurchase_SettingsResult result = (EnablePurchase_SettingsResult)data;
                        Log.d(TAG, "Cancel Result:" + result.status);
                    }

                    @Override
                    public void onLoadFail(String strCode, String strMessage) {
                        Log.d(TAG, "Cancel Fail:" + strCode + "/" + strMessage);
                    }
                }
                , EnablePurchase_SettingsResult.class, true);
    }

    /**
     * Targets StarSDKCore.SERVER_URL.
     */
    protected void authWithServer(final BillingAuthWithServerListener billingServerListener, BillingParam param, Boolean isCheckLogin) {
        authWithServer(billingServerListener, param, isCheckLogin, StarSDKCore.SERVER_URL);
    }

    /**
     * Verifies a purchase with the server, or sends only mode INVENTORY with the store type when
     * param is null. With a param, every string field passes through safeString, but
     * m_strPriceLocale goes through String.valueOf, so a null locale would be sent as "null".
     * Success and failure are both posted to the UI thread through StarSDKCore, not this class's
     * _handler. The isCheckLogin flag is handed to getContents unchanged.
     */
    protected void authWithServer(final BillingAuthWithServerListener billingServerListener, BillingParam param, Boolean isCheckLogin, String serverUrl) {
        Log.d(TAG, "Send to Server : Billing : " + m_strPriceLocale);
        FormBody.Builder builder = WebRequest.packet("billing")
                .add("m_strStoreType", _storeType.toString());

        if (param != null) {
            builder.add("m_strSku", CommonUtils.safeString(param.m_sku))
                    .add("m_strMode", "START")
                    .add("m_strReceipt", CommonUtils.safeString(param.m_receipt))
                    .add("m_strOrderID", CommonUtils.safeString(param.m_orderid))
                    .add("m_strPurchaseID", CommonUtils.safeString(param.m_purchaseid))
                    .add("m_strSignature", CommonUtils.safeString(param.m_signature))
                    .add("m_nMemberSID", Long.toString(param.m_memberSID))
                    .add("m_nServerID", CommonUtils.safeString(StarSDKCore.getInstance().getPlyerInfo().serverid))
                    .add("m_nUserID", CommonUtils.safeString(StarSDKCore.getInstance().getPlyerInfo().userid))
                    .add("m_nGUID", String.valueOf(m_nGUID))
                    .add("m_strCurrency", String.valueOf(m_strPriceLocale));
            Log.d(TAG, "CurrentPrice:" + m_strPriceLocale);
        } else { builder.add("m_strMode", "INVENTORY"); }
        WebRequest.get()
                .setURL(serverUrl)
                .getContents(builder
                        , new WebRequest.InternetListener() {
                            @Override
                            public <T> void onLoadSuccess(T data) {
                                final BillingData billingData = (BillingData)data;
                                StarSDKCore.getInstance().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The listener receives the data before the item loop
                                        // runs, inside the same UI-thread runnable.
                                        billingServerListener.onLoadSuccess(billingData);
                                        for (BillingItem billingItem :  billingData.item_list) {
                                            getPaymentCode(billingItem.sku);
                                        }
                                    }});
                            }

                            @Override
                            public void onLoadFail(final String strCode, final String strMessage) {
                                Log.e(TAG, strCode + "..");

                                StarSDKCore.getInstance().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        billingServerListener.onLoadFail(strCode, strMessage);
                                    }});
                            }
                        }
                        , BillingData.class, isCheckLogin);
    }

    protected IBilling.BillingSKUListener _BillingSKUListener;
    protected IBilling.BillingEventListener _billingEventListener;
	/**
	 * Sent as m_strCurrency by authWithServer; empty unless assigned.
	 */
	public String m_strPriceLocale = "";
    
    @Override
    public void onDestory() {

    }

    /**
     * billingEventListener must be non-null, since the log line calls toString on it; this method
     * does not touch the SKU listener beyond storing it.
     */
    public void setBillingEvent(IBilling.BillingEventListener billingEventListener, IBilling.BillingSKUListener billingSKUListener) {
        _billingEventListener = billingEventListener;
        _BillingSKUListener = billingSKUListener;
        Log.d(TAG, "Set Billing Event" + _billingEventListener.toString());
    }

    public StoreType getBillingType() {
        return _storeType;
    }

    /**
     * Keeps the application context rather than the activity as _context and builds _handler on
     * the main looper; _handler is null before this runs, which runOnUiThread depends on.
     */
    public void init(Activity activity) {
        _activity = activity;
        _context = activity.getApplicationContext();
        _handler = new Handler(_context.getMainLooper());
    }

    /**
     * Forwards with an empty event parameter; the three-argument form does nothing in this class.
     */
    public void start(String sku, String extra) {
        start(sku, extra, "");
    }
    public void start(String sku, String extra, String eventParam) {}

    public void queryInventory(){}

    public void checkInventory() {}

    /**
     * Tells the server to accept an order by hand, through sendConsumeCommand with mode ACCEPT and
     * type manual.
     */
    @Override
    public void accept(String orderId) {
        Log.d(TAG, "Start Accept:" + orderId);
        sendConsumeCommand("ACCEPT", orderId, "manual");
    }

    // Reports the reason through the billing listener when a purchase cannot start
    public boolean isBillingAvailable() {
        // Checks run in order: sign-in, then a non-empty payment code list, then _isValid, and the
        // first failing check wins. All three report code "-102", each with a different string
        // resource. With a null listener the method still returns false, but no callback is made
        // and _isPurchasing is left as it was.
        if (!StarSDKCore.getInstance().isSignIn()) {
            Log.e(TAG, Utils.getString(R.string.ids_not_login));
            if (_billingEventListener != null) {
                _isPurchasing = false;
                _billingEventListener.onBillingFail("-102", Utils.getString(R.string.ids_not_login));
            }
            return false;
        }

        // Empty until setPaymentCodeList supplies at least one code.
        if (_paymentCodeList.size() < 1) {
            Log.e(TAG, Utils.getString(R.string.ids_not_init));
            if (_billingEventListener != null) {
                _isPurchasing = false;
                _billingEventListener.onBillingFail("-102", Utils.getString(R.string.ids_not_init));
            }
            return false;
        }

        if (!_isValid) {
            Log.e(TAG, Utils.getString(R.string.ids_payment_not_valid));
            if (_billingEventListener != null) {
                _isPurchasing = false;
                _billingEventListener.onBillingFail("-102", Utils.getString(R.string.ids_payment_not_valid));
            }
            return false;
        }

        return true;
    }

    /**
     * Posts to the main-looper handler built in init.
     */
    protected void runOnUiThread(Runnable r) {
        _handler.post(r);
    }

    /**
     * Replaced by reference in setPaymentCodeList, not copied.
     */
    protected List<PaymentCode> _paymentCodeList = new ArrayList<PaymentCode>();

    /**
     * Clears the previous list object before swapping in productList, then rebuilds m_itemList
     * from each package_name, so both lists line up index for index.
     */
    public void setPaymentCodeList(List<PaymentCode> productList) {
        _paymentCodeList.clear();
        m_itemList.clear();
        _paymentCodeList = productList;

        for (PaymentCode paymentCode: productList) {
            Log.d(TAG, paymentCode.package_name);
            m_itemList.add(paymentCode.package_name);
        }
    }

    public void showPaymentCodeList() {
        for (PaymentCode paymentCode: _paymentCodeList) {
            Log.d(TAG, "paymentCode.package_name :" + paymentCode.package_name
                    + "\npaymentCode.code :" + paymentCode.code
                    + "\npaymentCode.display_name :" + paymentCode.display_name
                    + "\npaymentCode.display_price :" + paymentCode.display_price + "\n");
        }
    }

    /**
     * Maps an SDK code to its store package name by a linear scan on code. The first match wins,
     * and "" means no code matched.
     */
    public String getVendorSkuByDevbaseSku(String skuDevbase){
        for (PaymentCode paymentCode: _paymentCodeList) {
            if (paymentCode.code.equals(skuDevbase)) { return paymentCode.package_name; }
        }

        return "";
    }

    /**
     * Same scan as getVendorSkuByDevbaseSku, but returns the whole PaymentCode, or null when no
     * code matches.
     */
    public PaymentCode getPaymentCode(String skuDevbase) {
        for (PaymentCode paymentCode: _paymentCodeList) {
            if (paymentCode.code.equals(skuDevbase)) { return paymentCode; }
        }

        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){}

    // Defs
    public interface EnablePurchaseListener {
        void onEnable(EnablePurchase_SettingsResult result);
        void OnDisable();
    }
	
	/**
	 * Outcome of either preOrder overload; onFail carries the server's code and message.
	 */
	public interface PreOrderListener {
        void onSuccess(PreOrderResult result);
        void onFail(String code, String desc);
    }

    /**
     * Reply to consume and accept requests; consume_cnt defaults to "0".
     */
    public static class Billing_ConsumeResult extends PacketBase {
        public String consume_cnt = "0";
    }

    /**
     * Purchase data read by authWithServer, which does not read m_storetype or m_itemcode; the
     * packet's store type comes from _storeType.
     */
    public static class BillingParam {
        public StoreType m_storetype = StoreType.None;
        public String m_sku = "";
        public String m_itemcode = "";
        public String m_receipt = "";
        public String m_signature = "";
        public String m_orderid = "";
        public String m_purchaseid = "";
        public long m_memberSID = 0;
    }

	/**
	 * Parsed reply of either preOrder overload, passed as is to PreOrderListener.onSuccess.
	 */
	public static class PreOrderResult extends PacketBase {
        public String param = "";
        public String callback = "";
        public String nonceStr = "";
        public String timeStamp = "";
        public String sign = "";
    }
	
    /**
     * Parses both the enable_purchase and cancel_purchase replies; this class reads only status.
     */
    public static class EnablePurchase_SettingsResult extends PacketBase {
		public String mode = "";
        public String status = "";
        public String now_price = "";
    }

    /**
     * authWithServer calls this on the UI thread.
     */
    public interface BillingAuthWithServerListener {
        void onLoadSuccess(BillingData data);
        void onLoadFail(String errorCode, String errorDesc);
    }
}
