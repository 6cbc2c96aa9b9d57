/*
 * Real-name verification form: the user enters a name and an identity number, both are checked
 * locally, and only then are they sent to the server in a realname request. A reply with no error
 * code calls onSuccess and closes the dialog. Any error shows a message box and leaves the form
 * open for another try. The back key is consumed and the dialog is not cancelable; the close
 * button reports onFail without dismissing, which leaves closing to the listener.
 */
package com.lanridex.starsdk.core.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanridex.starsdk.common.model.PacketBase;
import com.lanridex.starsdk.core.R;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.networking.WebRequest;
import com.lanridex.starsdk.core.utils.Utils;

public class NameAuthDialog extends Dialog {
    private final String TAG = "STARSDK::NAMEAUTH:";
    private Activity _activity;
    /**
     * Inflated root view; the input fields and buttons are looked up through it.
     */
    private View _view;
    private NameAuthListener _listener;

    public interface NameAuthListener {
        void onSuccess();
        void onFail();
    }

    public NameAuthDialog(Context context, Activity activity, NameAuthListener listener) {
        super(context);
        _activity = activity;
        _listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取并设置 Dialog 的 Window 实例
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Makes the status bar translucent, removes background dimming and clears the window
        // background, so only the inflated layout shows.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        _view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_name_auth, null);
        setContentView(_view);

        SpannableString description = new SpannableString("根据《国家新闻出版署关于防止未成年人沉迷网络游戏的通知》规定，您必须先进行实名认证，才能继续游戏。如果您是未成年人，您将被限制部份功能。");
        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.RED);
        ForegroundColorSpan span2 = new ForegroundColorSpan(Color.RED);
        // Colors two character ranges of the description red; the numbers are start-inclusive,
        // end-exclusive offsets into the text above.
        description.setSpan(span1, 2, 28, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        description.setSpan(span2, 61, 67, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ((TextView) findViewById(R.id.description)).setText(description);

        setCancelable(false);
        setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true; // 拦截返回键
            }
            return false;
        });

        Button submitButton = _view.findViewById(R.id.submitButton);
        submitButton.setOnClickListener(v -> doNameAuth());
        ImageButton closeButton = _view.findViewById(R.id.closeButton);
        // onFail is reported without dismiss, so the dialog stays up unless the listener closes
        // it.
        closeButton.setOnClickListener(v -> _listener.onFail());
    }

    /**
     * Validates the name first, then the id number; the first failure shows a message box and
     * stops, so at most one error appears per tap.
     */
    private void doNameAuth() {
        EditText name = _view.findViewById(R.id.nameInput);
        String nameStr = name.getText().toString();
        if (nameStr == null || nameStr.isEmpty() || !isValidChineseName(nameStr)) {
            Utils.showMessageBox("姓名为空或格式非法");
            return;
        }
        EditText id = _view.findViewById(R.id.idInput);
        String idStr = id.getText().toString();
        if (idStr == null || idStr.isEmpty() || !validateIdCard(idStr)) {
            Utils.showMessageBox("身份证号码为空或格式非法");
            return;
        }
        realName(nameStr, idStr);
    }

    /**
     * Accepts only characters from U+4E00 to U+9FA5. A name containing either middle dot must have
     * exactly one dot, with at least one such character on each side.
     */
    private boolean isValidChineseName(String name){
        if (name.contains("·") || name.contains("•")) {
            // 名字中包含"·"或"•"，检查两侧是否均为汉字
            if (!name.matches("^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]+$")) {
                return false;
            }
        } else {
            // 名字中不包含"·"或"•"，检查字符是否全部在 0x4e00 到 0x9fa5 之间
            if (!name.matches("^[\\u4e00-\\u9fa5]+$")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Length must be exactly 18 and the first 17 characters must be ASCII digits. Their weighted
     * sum selects the expected 18th character; a lowercase x counts as X.
     */
    private boolean validateIdCard(String idcard) {
        // Weights for the first 17 digits; the loop never reads the 18th entry.
        int[] W = {
                0x7, 0x9, 0xa, 0x5, 0x8, 0x4, 0x2, 0x1, 0x6, 0x3, 0x7, 0x9, 0xa, 0x5, 0x8, 0x4, 0x2, 0x0
        };
        // Expected check characters indexed by the weighted sum modulo 11, so the array holds 11
        // entries for remainders 0 to 10.
        char[] M = {
                0x31, 0x30, 0x58, 0x39, 0x38, 0x37, 0x36, 0x35, 0x34, 0x33, 0x32
        };
        char[] src = idcard.toCharArray();

        char id;
        int sum = 0;
        int s;
        int c;

        int len = idcard.length();

        if (len != 18)
            return false;

        for (int i = 0; i < 17; i++) {
            id = src[i];

            // Any non-digit among the first 17 characters fails at once, before the check
            // character is looked at.
            if (id < 0x30 || id > 0x39)
                return false;

            c = id - 0x30;
            s = c * W[i];
            sum += s;
        }

        // For example, a weighted sum of 100 gives 100 % 11 = 1, so M[1] must equal the last
        // character.
        c = sum % 11;


        return M[c] == Character.toUpperCase(src[17]);
    }

    /**
     * Sends idCard as m_strUserCode and name as m_strUserCodeName. The reply is parsed as
     * PacketBase, which is why the success callback can cast data to it.
     */
    private void realName(String name, String idCard){
        Log.d(TAG, "Send to Server : RealName");
        WebRequest.get()
                .getContents(WebRequest.packet("realname").add("m_strUserCode", idCard).add("m_strUserCodeName", name), new WebRequest.InternetListener() {
                    @Override
                    public <T> void onLoadSuccess(T data) {
                        PacketBase mData = (PacketBase)data;
                        // An absent or empty ERROR_CODE means success; only then is onSuccess
                        // called and the dialog closed.
                        if (mData.ERROR_CODE == null || mData.ERROR_CODE.equals("")) {
                            _listener.onSuccess();
                            dismiss();
                            return;
                        }
                        // With an error code but no description, a generic failure text is shown;
                        // the form stays open either way.
                        if (mData.ERROR_DESC == null) {
                            Utils.showMessageBox("认证错误");
                            return;
                        }
                        Utils.showMessageBox(mData.ERROR_DESC);
                    }

                    @Override
                    public void onLoadFail(String status, String errormessage) {
                        // Transport failures show the reported message and also leave the form
                        // open.
                        Utils.showMessageBox(errormessage);
                    }
                }, PacketBase.class, true);
    }
}
