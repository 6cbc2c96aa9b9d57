/*
 * Sends form-encoded POST requests with OkHttp and turns the replies into typed results for an
 * InternetListener. A caller starts a body with packet, and optionally securePacking. getContents
 * then appends app, sign-in and device fields and posts the body to the URL set in the
 * constructor. A reply is handed over raw when String is requested; otherwise Gson parses it into
 * a PacketBase subclass, and a non-empty ERROR_CODE is reported as a failure. A retryable request
 * keeps its URL, body and callback in instance fields, and failed sends are retried five times 200
 * ms apart before a dialog offers a manual retry.
 */
package com.lanridex.starsdk.core.networking;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.lanridex.starsdk.common.model.PacketBase;
import com.lanridex.starsdk.common.model.PlayerInfo;
import com.lanridex.starsdk.core.R;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.utils.Utils;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class WebRequest {
	static final String TAG = "DEVBASECN:Internet:";

    /**
     * Both methods are called on OkHttp's background callback thread. onLoadSuccess receives
     * either the raw String or the object parsed into the requested class.
     */
    public interface InternetListener {
        <T> void onLoadSuccess(T result);
        void onLoadFail(String code, String desc);
    }

    /**
     * Snapshot of the last retryable request, replayed by retryInternetData from the retry timer
     * and from the retry dialog.
     */
    private String m_lastURL = "";
    private RequestBody m_lastBody = null;
    private Callback m_lastCallback = null;
    /**
     * Consecutive failed sends in the current chain. It is reset by getContents, by any response,
     * and when the limit triggers the dialog.
     */
    private int m_retry_count = 0;

    private String m_url = "";

    /**
     * Targets StarSDKCore.SERVER_URL by default; setURL can change the target before getContents
     * is called.
     */
    public WebRequest() {
        setURL(StarSDKCore.SERVER_URL);
    }

    /**
     * Returns a fresh instance on every call, so each request chain gets its own retry snapshot
     * and counter.
     */
    public static WebRequest get() {
        return new WebRequest();
    }

    public WebRequest setURL(String url) {
        this.m_url = url;
        return this;
    }

    /**
     * Records the request for replay only when bRetryAble is set. A null body is replaced with an
     * empty form body because the request is always sent as a POST.
     */
    public void getInternetData(String url, RequestBody body, Callback callback, boolean bRetryAble) {
        // 要支援失敗重試, 就在這邊先記錄下來
        if (bRetryAble) {
            // The body is stored as given, null included, so each replay substitutes an empty form
            // body again.
            m_lastURL = url;
            m_lastBody = body;
            m_lastCallback = callback;
        }

        OkHttpClient client = new OkHttpClient();
        if( body == null) {
            body = new FormBody.Builder().build();
        }
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Log.d(TAG, "request:" + request.toString());
        // enqueue returns at once; the callback fires later, once the call completes or fails.
        client.newCall(request).enqueue(callback);
    }

    /**
     * Replays with bRetryAble true, so the same snapshot stays recorded for further attempts.
     */
    private void retryInternetData() {
        getInternetData(m_lastURL, m_lastBody, m_lastCallback, true);
    }

    /**
     * Linear scan that returns the value of the first field with a matching name, or an empty
     * string when no field matches. For example, name "type" on a body started by packet("login")
     * gives "login".
     */
    public static String getValueFromBody(FormBody body, String name) {
        for(int i=0; i<body.size(); i++) {
            String bname = body.name(i);

            if( bname.equals(name)) {
                return body.value(i);
            }
        }

        return "";
    }

    /**
     * Appends the shared fields after the caller's own fields, builds the body and posts it to
     * m_url through the URL overload. The appended fields are read from SDK state at call time, so
     * sign-in and player info reflect the moment of the call.
     */
    public <T> void getContents(FormBody.Builder builder,  InternetListener internetListener, Class<T> tClass, boolean bRetryAble ) {
        builder.add("m_strAppID", Utils.getString(R.string.starsdk_app_id)).add("m_strAccesskey", Utils.getString(R.string.starsdk_accesskey));

        //加上登入帳號
        if (StarSDKCore.getInstance().isSignIn() ) {
            builder.add("m_nMemberSID", StarSDKCore.getInstance() ._signInfo.member_sid);
            builder.add("m_nAccountSID", StarSDKCore.getInstance()._signInfo.account_sid);
        }

        //加上 ver 版號, os[a , 無語言] , sv_id 伺服器id
        builder.add("m_strvr_", String.valueOf(Utils.getVersionCode()));
        builder.add("m_stros_", "a");
        PlayerInfo playerInfo = StarSDKCore.getInstance().getPlyerInfo();
        // m_svid_ is left out entirely when there is no player info.
        if (playerInfo != null) {
            builder.add("m_svid_", playerInfo.serverid);
        }
        builder.add("m_strlc_", Utils.GetLanguage());
        builder.add("m_strstore_", Utils.getString(R.string.starsdk_store_type));

        FormBody body = builder.build();

        Log.d(TAG, "GetContents:" + m_url);

        getContents(m_url, body, internetListener, tClass, bRetryAble);
    }

    /**
     * Starts a form whose first field is type; for example, packet("login") yields type=login.
     */
    public static FormBody.Builder packet(String type) {
        return new FormBody.Builder()
                .add("type", type);
    }

    /**
     * Adds app id and access key, plus SIDs, version, language and OS when signed in. It then
     * concatenates the values of the fields listed in names and appends the MD5 of that string,
     * wrapped in a fixed prefix and suffix, as m_strHash. The builder is built only to read the
     * fields and is returned still open, so the hash is the last field and the caller can keep
     * adding.
     */
    public static FormBody.Builder securePacking(FormBody.Builder builder,List<String> names) {
        StringBuilder str = new StringBuilder();

        Log.d(TAG, "SecurePacking");
        builder.add("m_strAppID", Utils.getString(R.string.starsdk_app_id))
                .add("m_strAccesskey", Utils.getString(R.string.starsdk_accesskey));

        if (StarSDKCore.getInstance().isSignIn()) {
            builder.add("m_nMemberSID", StarSDKCore.getInstance()._signInfo.member_sid);
            builder.add("m_nAccountSID", StarSDKCore.getInstance()._signInfo.account_sid);
            builder.add("m_strvr_", String.valueOf(Utils.getVersionCode()));
            builder.add("m_strlc_", Utils.GetLanguage());
            builder.add("m_stros_", "a");
        }

        FormBody body = builder.build();
        int len = body.size();

        // The outer loop follows names, so the hash input follows the caller's list order, not
        // body order. A name that matches several fields appends each of their values in body
        // order; a name absent from the body adds nothing.
        for (String name : names) {
            for (int i = 0; i < len; i++) {
                String bodyName = body.name(i);
                if (bodyName.equals(name)) {
                    str.append(body.value(i));
                }
            }
        }
        builder.add("m_strHash", Utils.md5("DEVBASE!!" + str + "@@ESABVED"));
        return builder;
    }

    /**
     * Resets the retry counter, then posts. The reply is parsed on OkHttp's callback thread.
     */
    public <T> void getContents(String url, RequestBody body, final InternetListener internetListener, final Class<T> tClass, final boolean bRetryAble ) {
        m_retry_count = 0;

        getInternetData(url, body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                Log.d(TAG, "getInternetDataFailed::" + e.getMessage());

                // Each retry waits 200 ms on a new Timer. Counting from zero, failures one to five
                // each replay the stored request; the sixth resets the count and shows the retry
                // dialog, but only when a listener was given.
                if (bRetryAble) {
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {

                            m_retry_count++;
                            if (m_retry_count > 5)
                            {
                                m_retry_count = 0;
                                if (internetListener != null)
                                                showRetryAlert();
                            }
                            else
                            {
                                retryInternetData();
                            }
                        }
                    }, 200);
                } else {
                    internetListener.onLoadFail("FAIL", "FAIL");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP response ends the retry chain. The status code is not inspected here;
                // only the body decides the outcome.
                m_retry_count = 0;

                if( response.body() == null) {
                    Log.e(TAG, "DEVBASE RESPONSE IS NULL!");
                    internetListener.onLoadFail("FAIL", "FAIL");
                    return;
                }

                // string() reads the whole body, and OkHttp allows it to be read only once.
                final String resultString = response.body().string();
                //返回 String 不需要 GSON
                 if (tClass == String.class) {
                     if (internetListener != null) {
                         internetListener.onLoadSuccess(resultString);
                     }
                     return;
                 }

                Gson gson = new GsonBuilder().create();
                PacketBase packetBase;

				T cellModel;
                try {
                    // An empty reply is routed into the same handling as malformed JSON.
                    if (resultString == null || resultString.isEmpty())
                        throw new JsonSyntaxException("json is null!");
                    cellModel = gson.fromJson(resultString, tClass);
                    // tClass must be a PacketBase subclass; the cast is what makes ERROR_CODE
                    // readable below.
                    packetBase = (PacketBase) cellModel;
                } catch ( final JsonSyntaxException e) {

                    // For an unparseable reply, a non-retryable request fails with FAIL/FAIL. A
                    // retryable one shows the retry dialog at once, without automatic retries, and
                    // sends the raw text as a crash report.
                    if (!bRetryAble) {
                        internetListener.onLoadFail("FAIL", "FAIL");
                        return;
                    }
                    showRetryAlert();
                    StarSDKCore.getInstance().sendCrashReport(resultString,null);
                    Log.e(TAG, "########################\n"
                            + "JsonSyntaxException : " + e.getMessage() + " ResultString : " + resultString + "\n\n");

                    return;
                }

                // 還是要看一下有沒有ERROR, 有錯就回報
                if (packetBase.ERROR_CODE == null || packetBase.ERROR_CODE.equals("")) {
                        if (internetListener != null) {
                            internetListener.onLoadSuccess(cellModel);
                        }
                }
                // 有錯誤, 就回報
                else {
                    if (internetListener != null) {
                        internetListener.onLoadFail(packetBase.ERROR_CODE, packetBase.ERROR_DESC);
                    }
                    Log.d(TAG, "########################\n"
                            + "Invalid Response =" + resultString);
                }

            }
        }, bRetryAble);
    }

    /**
     * Shows an OK-type dialog whose OK replays the last recorded request; cancel does nothing. It
     * is reached from the Timer thread or OkHttp's callback thread.
     */
    private void showRetryAlert() {
        Log.e(TAG, "retry:" + m_lastURL);
        Utils.showMessageBox(Utils.getString(R.string.ids_connection_disconnected), new Utils.MessageBoxListener() {
            @Override
            public void onOK() {
                retryInternetData();
            }

            @Override
            public void onCancel() {
            }
        }, Utils.MESSAGEBOX_TYPE.OK);
    }
}
