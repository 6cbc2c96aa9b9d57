/*
 * Facade over a StarSDKCore obtained once per instance: lifecycle callbacks and most public
 * methods forward straight to _core. The class itself chooses concrete channel implementations.
 * signIn maps a SignType to a Sign object. Only after a successful sign-in does it build billing
 * and ad handlers, choosing them by lower-cased resource strings read through
 * _core.getStringValue. Review, update and tracking handlers are chosen the same way from their
 * own resources. init must run before sign-in, and getBilling reads _core._signInfo, so it depends
 * on sign-in state recorded by the core.
 */
package com.lanridex.starsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanridex.starsdk.apple.SignApple;
import com.lanridex.starsdk.bilibili.BillingB;
import com.lanridex.starsdk.bilibili.SignBilibili;
import com.lanridex.starsdk.common.ErrorCode;
import com.lanridex.starsdk.common.SimpleListener;
import com.lanridex.starsdk.common.StarSDKListener;
import com.lanridex.starsdk.common.model.NewPlayerInfo;
import com.lanridex.starsdk.common.model.PlayerInfo;
import com.lanridex.starsdk.common.model.SignResultData;
import com.lanridex.starsdk.common.sign.SignListener;
import com.lanridex.starsdk.common.sign.SignType;
import com.lanridex.starsdk.core.StarSDKCore;
import com.lanridex.starsdk.core.adv.IAdv;
import com.lanridex.starsdk.core.billing.IBilling;
import com.lanridex.starsdk.core.sign.Sign;
import com.lanridex.starsdk.core.track.ITrack;
import com.lanridex.starsdk.core.update.IUpdateHandler;
import com.lanridex.starsdk.honor.AdvHo;
import com.lanridex.starsdk.honor.BillingHo;
import com.lanridex.starsdk.honor.SignHonor;
import com.lanridex.starsdk.huawei.AdvH;
import com.lanridex.starsdk.huawei.BillingH;
import com.lanridex.starsdk.huawei.SignHuawei;
import com.lanridex.starsdk.juliang.TrackJ;
import com.lanridex.starsdk.juliang.UpdateJuliang;
import com.lanridex.starsdk.mi.AdvM;
import com.lanridex.starsdk.mi.BillingM;
import com.lanridex.starsdk.mi.SignMi;
import com.lanridex.starsdk.mumu.BillingMu;
import com.lanridex.starsdk.mumu.SignMumu;
import com.lanridex.starsdk.official.SignAccount;
import com.lanridex.starsdk.official.SignPhone;
import com.lanridex.starsdk.official.billing.BillingS;
import com.lanridex.starsdk.oppo.AdvO;
import com.lanridex.starsdk.oppo.BillingO;
import com.lanridex.starsdk.oppo.SignOppo;
import com.lanridex.starsdk.qq.SignQQ;
import com.lanridex.starsdk.s4399.Adv4;
import com.lanridex.starsdk.s4399.Billing4;
import com.lanridex.starsdk.s4399.Sign4399;
import com.lanridex.starsdk.stest.BillingSTest;
import com.lanridex.starsdk.stest.SignSTest;
import com.lanridex.starsdk.taptap.AdvT;
import com.lanridex.starsdk.taptap.BillingT;
import com.lanridex.starsdk.taptap.ReviewTapTap;
import com.lanridex.starsdk.taptap.SignTapTap;
import com.lanridex.starsdk.taptap.UpdateTapTap;
import com.lanridex.starsdk.tiktok.AdvCSJ;
import com.lanridex.starsdk.tiktok.BillingTT;
import com.lanridex.starsdk.tiktok.SignTiktokTransfer;
import com.lanridex.starsdk.tiktok.UpdateTiktok;
import com.lanridex.starsdk.vivo.AdvV;
import com.lanridex.starsdk.vivo.BillingV;
import com.lanridex.starsdk.vivo.SignVivo;
import com.lanridex.starsdk.wechat.SignWechat;
import com.lanridex.starsdk.yyb.AdvY;
import com.lanridex.starsdk.yyb.BillingY;
import com.lanridex.starsdk.yyb.SignYYB;

public class StarSDK {
  /**
   * Created lazily by getInstance and kept for the life of the process.
   */
  private static StarSDK _instance = null;
  private final StarSDKCore _core = StarSDKCore.getInstance();
  private static final String TAG = "STAR SDK:";

  /**
   * Each lifecycle method forwards to the core unchanged; the core receives these events only if
   * the host activity calls them from its matching callbacks.
   */
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    this._core.onActivityResult(requestCode, resultCode, data);
  }

  public void onNewIntent(Intent intent) {
    this._core.onNewIntent(intent);
  }

  public void onPause() {
    this._core.onPause();
  }

  public void onResume() {
    this._core.onResume();
  }

  public void onStop() {
    this._core.onStop();
  }

  public void onDestroy() {
    this._core.onDestory();
  }

  //region 登录
  public static StarSDK getInstance() {
    if (_instance == null) {
      _instance = new StarSDK();
    }
    return _instance;
  }
/**
 * 初始化SDK
 *
 * @param activity    activity即UnityPlayer当前activity
 * @param context     UnityPlayer的context
 * @param appID       游戏在游戏平台上游戏的appID
 * @param sdkListener SDK回调
 */
public void init(Activity activity, Context context, String appID, final StarSDKListener sdkListener) {
  //不要重复初始化
  if(this._core.isInitSdk()) {
    // Later init calls are ignored once the core reports it is initialized, so the first activity,
    // context, appID and listener stay in effect.
    return;
  }

  //初始化StarSDKCore，这里必须调用

  this._core.init(activity, context, appID, sdkListener);
}

/**
 * 退出游戏
 */
public void exitGame() {
  this._core.exitGame();
}

/**
 * 调用 signIn() 方法发起实际登录
 * @param type 账号类型
 */
public void signIn(final SignType type, final SignListener listener) {
  Log.d(TAG, "Sign In!!!!");
  // A null type throws NullPointerException here, before any listener is called.
  Log.d(TAG, type.name());
  //根据用户指定的登录渠道来获取对应登录的类
  Sign sign = getSign(type);
  // The default case of getSign yields null, which fails at once through the caller's listener
  // with ERR_SDK_LOGIN_FAIL and never reaches the core.
  if (sign != null) {
    Log.d(TAG, "SignType : " + sign.getClass().getName());
    // Runs on every sign-in attempt, so repeated sign-ins call initTrack each time.
    this.initTrack();
    //开始执行登录的主流程
    this._core.signIn(type, sign, new Sign.SignListener() {
      @Override
      public void onSignInSuccess(SignResultData data) {
        // The caller is notified before billing, ads and device info are set up, so those steps
        // run after the game's success handler returns.
        listener.onSignInSuccess(data);
        //仅在登录成功后拉取商品
        //初始化Billing，如果无需求可不调用此接口
        _core.initBilling(getBilling());
        //初始化AD，如果无需求可不调用此接口
        _core.initAD(getAdv());
        _core.loadDeviceInfo();
      }

      @Override
      public void onSignInFail(String errCode, String errMsg) {
        listener.onSignInFail(errCode, errMsg);
      }

      @Override
      public void onSignInOut() {
        listener.onSignInOut();
      }
    });
  } else {
    listener.onSignInFail(ErrorCode.ERR_SDK_LOGIN_FAIL.toString(), ErrorCode.ERR_SDK_LOGIN_FAIL.getErrorMessage());
  }
}

/**
 * 获取最后一次 StarSDK 登录成功的渠道类型
 *
 * @return 最后一次 StarSDK 登录成功的渠道类型
 */
public SignType getLastSignType() {
  return this._core.getLastSignType();
}

/**
 * 注销当前登录
 */
public void signOut() {
  this._core.signOut();
}

/**
 * 解除渠道适配打包的渠道
 * openID对应各个平台的ID
 * @param openID 玩家ID
  */
public void unBind(String openID, final SimpleListener listener){
  // Forwarded without checking whether anyone is signed in.
  this._core.unBind(openID,listener);
}

/**
 * 注册会员账号
 * @param listener
 */
public void createStarMember(final SimpleListener listener){
  this._core.createStarMember(listener);
}

/**
 * 检测会员账号
 * @param listener
 */
public void getStarMemberInfo(final SimpleListener listener){
  this._core.getStarMemberInfo(listener);
}

public void openTermsURLInternal(String params){
    // These three forward the raw string to the core without parsing it here.
    this._core.openTermsURLInternal(params);
}

public void openURL(String params){
    this._core.openURL(params);
}

public void copyText(String params){
    this._core.copyText(params);
}
  //endregion

  //region 用户信息

/**
 * 上报用户数据信息，有需求在登录后随时可调用
 * @param playerInfo 用户数据
 */
public void uploadPlayerInfo(PlayerInfo playerInfo) {
  // No sign-in check here; whether a sign-in is required is left to the core.
  this._core.uploadPlayerInfo(playerInfo);
}

/*
创建游戏角色, 游戏新生成角色数据信息，有需求可随时调用
 * */
public void createPlayer(NewPlayerInfo playerInfo) {
  this._core.createPlayer(playerInfo);
}
  //endregion

  //region 支付
/**
 * 开始支付
 * @param productId payInfo中的产品ID
 * @param uuid 此次支付的订单UUID
 */
public void startPay(String productId, String uuid) {
  // Passes an empty string as the kv argument.
  this._core.startPay(productId, uuid, "");
}

public void startPay(String productId, String uuid, String kv) {
  this._core.startPay(productId, uuid, kv);
}
  //endregion
  //region 广告



/**
 * 显示广告
 */
public void showAD() {
  this._core.showAD();
}
//endregion
  //region 推荐
public void setRecommendAD(String style) {
  this._core.setRecommendAD(style);
}
  //endregion
  // region 客服
public void enterService(String msg) {
  //参数格式: lang,playername,serverid
  String[] infoArray = msg.split(",");
  // String.split drops trailing empty fields: "en,hero,12" gives three fields, "en,hero," gives
  // two, and a name containing a comma gives four; anything but three returns silently.
  if(infoArray.length!=3){
    return;
  }
  // Fields are assigned by position: language, player name, server id.
  StarSDKCore.CustomerServiceURLInfo serviceInfo=new StarSDKCore.CustomerServiceURLInfo();
  serviceInfo.lang=infoArray[0];
  serviceInfo.playername=infoArray[1];
  serviceInfo.serverid=infoArray[2];

  //打开客服页面
  StarSDKCore.getInstance().openCustomerServiceURL(serviceInfo);
}
  //endregion

  //region 商店评价
  /**
   * 请求评论, 仅支持 taptap
   */
  public boolean requestReview() {
    // Lower-cased before matching; only "taptap" starts a review and returns true, and any other
    // value returns false without calling the core.
    String storeString = _core.getStringValue(com.lanridex.starsdk.core.R.string.starsdk_review_type).toLowerCase();
    Log.d(TAG, "storeString" + storeString);
    switch(storeString){
      case "taptap":
      {
        _core.requestReview(new ReviewTapTap());
        return true;
    }
      default:
         break;
    }
    //暂时没有其他的商店评论
    return false;
  }

  //endregion

  //region 客户端更新
  /**
   * 请求客户端内更新, 仅支持巨量，taptap，抖音
   */
  public boolean requestUpdate(String url) {
    String updateString = _core.getStringValue(com.lanridex.starsdk.core.R.string.starsdk_update_type).toLowerCase();
    Log.d(TAG, "updateString : " + updateString);
    // Result by update type: "juliang" and "tiktok" use a handler and return true, "taptap" uses a
    // handler but returns false, and any other value opens the url and returns false.
    boolean isAppUpdate = true;
    IUpdateHandler handler = null;
    switch(updateString){
      case "juliang":
      {
        handler = new UpdateJuliang();
        break;
      }
      case "taptap":
      {
          handler = new UpdateTapTap();
          isAppUpdate = false;
          break;
      }
      case "tiktok":
      {
        handler = new UpdateTiktok();
        break;
      }
      default:
      {
        isAppUpdate = false;
        break;
      }
    }
    //渠道打包没有需要的渠道应用更新时，直接调用openUrl接口
    if(handler != null)
    {
      Log.d(TAG, "use handler");
      _core.requestUpdate(handler);
    }
    else
    {
      Log.d(TAG, "open url");
      // The url is used only on this fallback path; when a handler exists it is ignored.
      _core.openURL(url);
    }
    Log.d(TAG, "是否是App更新:" + isAppUpdate);
    return isAppUpdate;
  }
  //endregion

  //region 打点
  public void initTrack(){
    // getTrack yields a tracker only for "juliang"; any other value skips core initialization.
    ITrack tracking = this.getTrack();
    if(tracking != null){
      this._core.initTrack(tracking);
    }
  }
  //endregion
  //region private
  private Sign getSign(SignType type) {
    Sign sign;
    // A new Sign is built on every call, so no sign-in state lives in these objects between
    // attempts.
    switch (type) {
      case ACCOUNT:
        sign = new SignAccount();
        break;
      case APPLE:
        sign = new SignApple();
        break;
      case OPPO:
        sign = new SignOppo();
        break;
      case VIVO:
        sign = new SignVivo();
        break;
      case XIAOMI:
        sign = new SignMi();
        break;
      case HUAWEI:
        sign = new SignHuawei();
        break;
      case HONOR:
        sign = new SignHonor();
        break;
      case C4399:
        sign = new Sign4399();
        break;
      case TAPTAP:
        sign = new SignTapTap();
        break;
      case TIKTOK:
        sign = new SignTiktokTransfer();
        break;
      case BILIBILI:
        sign = new SignBilibili();
        break;
      case YYB:
        sign = new SignYYB();
        break;
      case PHONE:
        sign = new SignPhone();
        break;
      case MUMU:
        sign = new SignMumu();
        break;
      case STEST:
        sign = new SignSTest();
        break;
      case WECHAT:
        sign = new SignWechat();
        break;
      case QQ:
        sign = new SignQQ();
        break;
      default:
        sign = null;
        break;
    }
    return sign;
  }

  private IBilling getBilling()
  {
    IBilling billing;
    // None, and any type without a case, falls to the default branch and yields null billing.
    IBilling.StoreType storeType = this.getStoreType();
    Log.d(TAG, "Billing Type is : " + storeType);
    switch (storeType) {
      case H:
        billing = new BillingH();
        break;
      case M:
        billing = new BillingM();
        break;
      case O:
        billing = new BillingO();
        break;
      case V:
        billing = new BillingV();
        break;
      case HO:
        billing = new BillingHo();
        break;
      case S:
      {
        //登录TapTap时单独适配一个Billing
        if(this._core._signInfo.sign_type == SignType.TAPTAP){
          billing = new BillingT();
        }else{
          billing = new BillingS();
        }

        break;
      }
      case M4:
      {
        billing = new Billing4();
        break;
      }
      case Y:
      {
        billing = new BillingY();
        break;
      }
      case B:
      {
        billing = new BillingB();
        break;
      }
      case TT:
      {
        billing = new BillingTT();
        break;
      }
      case MU:
      {
        billing = new BillingMu();
        break;
      }
      case STEST:
      {
        billing = new BillingSTest();
        break;
      }
      default:
        billing = null;
        break;
    }
    return billing;
  }

  private IBilling.StoreType getStoreType(){
    // Lower-cased first, so "Official" and "official" both map to S; unmatched values fall through
    // to StoreType.None.
    String storeString = _core.getStringValue(com.lanridex.starsdk.core.R.string.starsdk_store_type).toLowerCase();
    Log.d(TAG, "storeString"+storeString);
    switch(storeString){
      case "oppo":
      {
        return IBilling.StoreType.O;
      }
      case "mi":
      {
        return IBilling.StoreType.M;
      }
      case "huawei":
      {
       return IBilling.StoreType.H;
      }
      case "vivo":
      {
        return IBilling.StoreType.V;
      }
      case "honor":
      {
       return IBilling.StoreType.HO;
      }
      case "official":
      {
        return IBilling.StoreType.S;
      }
      case "s4399":
      {
        return IBilling.StoreType.M4;
      }
      case "yyb":
      {
        return IBilling.StoreType.Y;
      }
      case "bilibili":
      {
        return IBilling.StoreType.B;
      }
      case "tiktok":
      {
          return IBilling.StoreType.TT;
      }
      case "mumu":{
          return IBilling.StoreType.MU;
      }
      case "stest":{
          return IBilling.StoreType.STEST;
      }
      default:
        break;
    }

    return IBilling.StoreType.None;
  }

  public void installApk(String path)
  {
    // Forwards the path unchanged to the core.
    this._core.installApk(path);
  }


  private IAdv getAdv()
  {
    // The switch has no default branch, so any unlisted value leaves adv null.
    IAdv adv = null;

    // A separate resource from the store type; it has no "official", "bilibili", "tiktok", "mumu"
    // or "stest" case, so those stores run without ads unless this value names another channel.
    String adString = this._core.getStringValue(com.lanridex.starsdk.core.R.string.starsdk_ad_type).toLowerCase();
    Log.d(TAG, "adString : " + adString);
    switch(adString){
      case "mi":
      {
        adv = new AdvM();
        break;
      }
      case "huawei":
      {
        adv = new AdvH();
        break;
      }
      case "oppo":
      {
        adv = new AdvO();
        break;
      }
      case "vivo":
      {
        adv = new AdvV();
        break;
      }
      case "honor":
      {
        adv = new AdvHo();
        break;
      }
      case "s4399":
      {
        adv = new Adv4();
        break;
      }
      case "taptap":
      {
        adv = new AdvT();
        break;
      }
      case "chuanshanjia":
      {
        adv = new AdvCSJ();
        break;
      }
      case "yyb":
      {
        adv = new AdvY();
        break;
      }
    }

    return adv;
  }

  private ITrack getTrack(){
    // Only "juliang" yields a tracker; every other value returns null, which initTrack skips.
    String trackString = this._core.getStringValue(com.lanridex.starsdk.core.R.string.starsdk_tracking_type).toLowerCase();
    Log.d(TAG,"trackString : " + trackString);
    switch(trackString){
      case "juliang":
        return new TrackJ();
    }
    return null;
  }
  //endregion
}
