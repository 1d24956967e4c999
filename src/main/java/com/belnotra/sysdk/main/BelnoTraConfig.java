/*
 * Holds the game's app id, client key, log switch and screen type. Each setter returns the same
 * object, so create().setAppId(..)… chains together. build() returns that object unchanged and
 * checks nothing.
 */
package com.belnotra.sysdk.main;

/**
 * The game's settings for BelnoTraGame.init, built with create()...build().
 */
public class BelnoTraConfig {

    /**
     * Null until it is set; build() does not require it.
     */
    private String appId;
    private String clientKey;
    private boolean logEnable;
    /**
     * 0 unset, 1 landscape, 2 portrait
     */
    private int screenType;

    public static BelnoTraConfig create() {
        return new BelnoTraConfig();
    }

    public BelnoTraConfig setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public BelnoTraConfig setClientKey(String clientKey) {
        this.clientKey = clientKey;
        return this;
    }

    public BelnoTraConfig setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
        return this;
    }

    public BelnoTraConfig setScreenType(int screenType) {
        this.screenType = screenType;
        return this;
    }

    /**
     * Returns this, so setter calls made later still change the built config.
     */
    public BelnoTraConfig build() {
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public String getClientKey() {
        return clientKey;
    }

    public boolean isLogEnable() {
        return logEnable;
    }

    public int getScreenType() {
        return screenType;
    }
}
