/*
 * Modal login form that hands the entered account and password to a RegistListener and then closes
 * itself. The back key is consumed and the dialog is not cancelable, so it leaves only through the
 * close button, the login button or a completed registration. Tapping the registration link opens
 * a RegistDialog on top. When that form is confirmed, its credentials reach the same listener with
 * isRegister set to true, and this dialog is dismissed as well.
 */
package com.lanridex.starsdk.core.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.lanridex.starsdk.core.R;

public class LoginDialog extends Dialog {

    private RegistListener _listener;

    public interface RegistListener {
        void onConfirm(String account, String password, Boolean isRegister);
        void onBack();
    }

    public LoginDialog(Context context, RegistListener listener) {
        super(context, R.style.DialogNoBackground2);
        _listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_login);
        setCancelable(false);
        setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true; // 拦截返回键
            }
            return false;
        });
        TextView tvRegist = findViewById(R.id.tv_regist);
        SpannableString ss1 = new SpannableString("注册账户");
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                tvRegist.clearFocus();
                tvRegist.invalidate();
                // The registration form's onBack does nothing, so backing out of it leaves this
                // login dialog showing underneath.
                new RegistDialog(view.getContext(), new RegistDialog.RegistListener() {
                    @Override
                    public void onConfirm(String account, String password) {
                        _listener.onConfirm(account, password, true);
                        dismiss();
                    }

                    @Override
                    public void onBack() {

                    }
                }).show();
            }
        };
        // The span runs from 0 to 4, the full length of the label, so the whole text acts as one
        // link.
        ss1.setSpan(clickableSpan1, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvRegist.setText(ss1);
        tvRegist.setMovementMethod(LinkMovementMethod.getInstance()); // 使TextView支持点击事件

        SpannableString ss2 = new SpannableString("忘记密码");
        TextView tvForget = findViewById(R.id.tv_forget);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                tvForget.clearFocus();
                tvForget.invalidate();
                // Forgot password only shows a toast; no recovery flow is started.
                Toast.makeText(view.getContext(), "点击了忘记密码", Toast.LENGTH_SHORT).show();
            }
        };
        ss2.setSpan(clickableSpan2, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvForget.setText(ss2);
        tvForget.setMovementMethod(LinkMovementMethod.getInstance()); // 使TextView支持点击事件

        ImageButton btnClose = findViewById(R.id.bt_close);
        // Close reports onBack to the listener, then dismisses.
        btnClose.setOnClickListener(v -> {
            _listener.onBack();
            dismiss();
        });

        EditText accountInput = findViewById(R.id.accIpt);
        EditText passwordInput = findViewById(R.id.pwIpt);

        Button btnSubmit = findViewById(R.id.bt_login);
        // Login passes the raw field text with isRegister false and no emptiness check, then
        // dismisses.
        btnSubmit.setOnClickListener(v -> {
            _listener.onConfirm(accountInput.getText().toString(), passwordInput.getText().toString(), false);
            dismiss();
        });
    }
}
