package com.lanridex.starsdk.core.update;

/**
 * @Package: com.lanridex.starsdk.core.update
 * @ClassName: IUpdateHandler
 */
public interface IUpdateHandler {

    //請求更新
    void requestUpdate();

}
