/*
 * Shows a modal consent dialog that cannot be cancelled, reports the user's choice to a listener,
 * and makes certain titles in its message tappable so they open agreement pages. onCreate builds
 * the layout, attaches click spans through addLink, and wires the two buttons. Accepting dismisses
 * the dialog, records a "USER_AGREEMENT" preference and then calls onConfirm. Declining only calls
 * onReject. Each span opens a bundled HTML asset when one exists and otherwise falls back to the
 * remote terms page.
 */
package com.lanridex.starsdk.core.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lanridex.starsdk.core.R;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.utils.Utils;

public class UserAgreementDialog extends Dialog {
    private Activity _activity;
    /**
     * May be null; both button handlers check for null before calling it, so a null listener just
     * makes the buttons silent.
     */
    private UserAgreementListener _listener;

    public UserAgreementDialog(Context context, Activity activity, UserAgreementListener listener) {
        super(context, R.style.DialogNoBackground);
        _activity = activity;
        _listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_user_agreement);
        setCancelable(false);
        // Returning true for KEYCODE_BACK consumes both the down and up events. Together with
        // setCancelable(false), this means neither back presses nor outside taps can close the
        // dialog, so only the buttons end the choice.
        setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        final TextView tvMessage = findViewById(R.id.tv_message);
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod; without it
        // the titles would render as plain text.
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        final String message = "为了更好地保障您的个人权益，在使用我们的服务前，请您务必点击《游戏用户协议》、《游戏隐私保护政策》、《已收集个人信息清单》、《第三方信息共享清单》并审慎阅读全部内容，同意并接受全部条款后方可开始使用我们的服务。\n" +
                "同时请您特别注意：\n" +
                "1、为了向您提供基本功能，我们会收集、使用必要的信息，并采取合理可行的技术手段存储、保护您提供的个人信息；\n" +
                "2、基于您的明示授权，我们可能会获取您的设备信息（保护账号安全）、身份信息（用户实名制）、外部存储权限（保存账号信息）信息，您有权拒绝或取消授权；\n" +
                "3、请您在阅读前述协议时，特别注意其中免除或者限制我们责任的条款、对您的权利进行限制的条款、约定争议解决方式和司法管辖的条款。\n" +
                "如您已详细阅读《游戏用户协议》、《游戏隐私保护政策》、《已收集个人信息清单》、《第三方信息共享清单》，请点击“同意”开始使用我们的服务，若您点击“拒绝”，您将无法进入游戏。";
        SpannableString spanText = new SpannableString(message);
        addLink(tvMessage, spanText, message, "《游戏用户协议》", "term");
        addLink(tvMessage, spanText, message, "《游戏隐私保护政策》", "priv");
        addLink(tvMessage, spanText, message, "《已收集个人信息清单》", "personal-information-collection-list");
        addLink(tvMessage, spanText, message, "《第三方信息共享清单》", "third-party-sharing-list");
        tvMessage.setText(spanText);
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        // Adds 12 pixels of extra spacing between lines, and the multiplier of 1 leaves the base
        // line height unchanged.
        tvMessage.setLineSpacing(12, 1);
        // Declining does not dismiss the dialog, so what happens next is left entirely to the
        // listener.
        findViewById(R.id.btn_decline).setOnClickListener(v -> {
            if (_listener != null)
                _listener.onReject();
        });
        // The order is dismiss, then save the flag, then call back. The flag is therefore already
        // stored by the time onConfirm runs.
        findViewById(R.id.btn_accept).setOnClickListener(v -> {
            dismiss();
            Utils.savePreferenceData("USER_AGREEMENT", "1");
            if (_listener != null)
                _listener.onConfirm();
        });
    }

    /**
     * Attaches a clickable span to every non-overlapping occurrence of text within origin. Spans
     * are placed by index into origin, so origin must be the same string that spanText wraps, or
     * the spans land on the wrong characters.
     */
    private void addLink(TextView tvMessage, SpannableString spanText, String origin, String text, String page) {
        // The next search starts just past the previous match, so matches never overlap. If text
        // is absent, indexOf returns -1 and no span is added. Each title occurs twice in the
        // message, so each call adds two spans.
        for (int start = origin.indexOf(text); start >= 0; start = origin.indexOf(text, start + text.length())) {
            spanText.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    tvMessage.clearFocus();
                    tvMessage.invalidate();
                    // The page key is turned into an asset file name, for example "priv" becomes
                    // "priv.html". If that file exists, the internal viewer opens it; otherwise
                    // the key goes to openTermsURL.
                    if (Utils.checkAssetFileExists(getContext(), page + ".html"))
                        StarSDKCore.getInstance().openTermsURLInternal(page);
                    else
                        StarSDKCore.getInstance().openTermsURL(page);
                }
            }, start, start + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Receives the user's decision: onConfirm after accepting and saving the preference, onReject
     * on each tap of decline.
     */
    public interface UserAgreementListener {
        void onConfirm();

        void onReject();
    }
}
