package com.lanridex.starsdk.core.sign;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import androidx.browser.customtabs.CustomTabsIntent;

import com.lanridex.starsdk.core.R;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.utils.Utils;

/**
 * @Package: com.lanridex.starsdk.core.sign
 * @ClassName: SignInhouseActivity
 */
public class SignInhouseActivity extends Activity {
    /**
     * Custom result code that SignInhouse.onActivityResult checks to start the delayed cancel.
     */
    public static final int EMAIL_SIGN_RESULT_FAIL = 452221296;

    private boolean m_pageShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = createUrl();
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        customTabsIntent.launchUrl(this, Uri.parse(url));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume follows onCreate while the login page opens; a later one means the user
        // closed the page, and every close reports this code, so this activity never reports success.
        if (!m_pageShown) {
            m_pageShown = true;
            return;
        }
        setResult(EMAIL_SIGN_RESULT_FAIL); //這邊直接設定結果為取消（使用戶可離開登入畫面）
        finish();
    }

    private String createUrl() {
        String host = StarSDKCore.SERVER_URL;
        host += "/rest/sign/email/?act=signin&appid=" + Utils.getString(R.string.starsdk_app_id) + "&os=a";
        return host;
    }

}
