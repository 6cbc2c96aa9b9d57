/*
 * Registration form that collects an account and a password and passes them to a RegistListener.
 * It consumes the back key and is not cancelable. It closes either through its back button, which
 * reports onBack, or after a submit that passes the emptiness checks.
 */
package com.lanridex.starsdk.core.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lanridex.starsdk.core.R;
import com.lanridex.starsdk.core.utils.Utils;

public class RegistDialog extends Dialog {

    private RegistListener _listener;

    public interface RegistListener {
        void onConfirm(String account, String password);
        void onBack();
    }

    public RegistDialog(Context context, RegistListener listener) {
        super(context, R.style.DialogNoBackground2);
        _listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_regist);
        setCancelable(false);
        setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true; // 拦截返回键
            }
            return false;
        });

        // The back image button reports onBack and closes; nothing that was typed is passed on.
        ImageButton btnClose = findViewById(R.id.ib_back);
        btnClose.setOnClickListener(v -> {
            _listener.onBack();
            dismiss();
        });

        Button btnSubmit = findViewById(R.id.bt_submit);
        btnSubmit.setOnClickListener(v -> {
            auth();
        });
    }

    /**
     * Each failed check shows a message box and returns without calling the listener, leaving the
     * form open.
     */
    private void auth() {
        EditText accountInput = findViewById(R.id.accIpt);
        String account = accountInput.getText().toString();
        // Only emptiness is checked, so any non-empty account is accepted; the password below gets
        // the same single check.
        if (account == null || account.isEmpty()) {
            Utils.showMessageBox("账号为空或非法");
            return;
        }

        EditText passwordInput = findViewById(R.id.pwIpt);
        String password = passwordInput.getText().toString();
        if (password == null || password.isEmpty()) {
            Utils.showMessageBox("密码为空或非法");
            return;
        }

        // The listener is called before dismiss, so it receives the values while the form is still
        // showing.
        _listener.onConfirm(account, password);
        dismiss();
    }
}
