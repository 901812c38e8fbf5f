package com.torbezo.vpn.data;

/**
 * 一次VPN连接的配置：会话名、网关、端口、认证用的用户名/密码，
 * 或者已认证会话的cookie及其会话ID名
 */
public class VpnProfile {

    private String mName;//会话名
    private String mGateway;//VPN的服务器
    private String mPort;
    private String mUsername;
    private String mPassword;
    private String mCookie;//VPN的cookie
    private String mSessionIDName;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getGateway() {
        return mGateway;
    }

    public void setGateway(String gateway) {
        mGateway = gateway;
    }

    public String getPort() {
        return mPort;
    }

    public void setPort(String port) {
        mPort = port;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public String getCookie() {
        return mCookie;
    }

    public void setCookie(String cookie) {
        mCookie = cookie;
    }

    public String getSessionIDName() {
        return mSessionIDName;
    }

    public void setSessionIDName(String sessionIDName) {
        mSessionIDName = sessionIDName;
    }
}
