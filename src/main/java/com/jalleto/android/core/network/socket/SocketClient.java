package com.jalleto.android.core.network.socket;

/**
 * Socket客户端类
 */
public class SocketClient {
}
