/*
 * Base ad unit. init takes the activity and context from the StarSDKCore singleton, marks the unit
 * valid and reads the recommend flag from preferences. showAD and onDestory are empty here, and
 * the listener and recommend flag are only stored.
 */
package com.lanridex.starsdk.core.adv;

import android.app.Activity;
import android.content.Context;

import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.utils.Utils;

public class AdvBase implements IAdv {
    protected Activity _activity;
    protected Context _context;

    protected AdvEventListener _eventListener;
    protected boolean _isRecommendOpen;
    protected boolean _isValid;

    public boolean getIsValid()
    {
        return _isValid;
    }

    public AdvBase() {

    }

    public void init() {
        _activity = StarSDKCore.getInstance().getActivity();
        _context = StarSDKCore.getInstance().getContext();
        _isValid = true;
        // The AD_RECOMMEND preference defaults to "1", so the flag is true unless another value
        // was saved; setRecommend can replace it later.
        _isRecommendOpen = Utils.getPreferences("AD_RECOMMEND", "1").equals("1");
    }

    public void showAD() {

    }
    public void onDestory()
    {

    }

    public void setAdListener(AdvEventListener advEventListener) {
        _eventListener = advEventListener;
    }

    public void setRecommend(final Boolean isOpen) {
        _isRecommendOpen = isOpen;
    }

    protected String getStringValue(int strID) {
        return StarSDKCore.getInstance().getStringValue(strID);
    }


}
