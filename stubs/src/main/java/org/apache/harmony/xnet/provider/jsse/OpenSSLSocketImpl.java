package org.apache.harmony.xnet.provider.jsse;

import javax.net.ssl.SSLSocket;

/**
 * Stand-in for the Android platform class of releases before 4.4 that conscrypt's pre-KitKat
 * socket adapter extends; the platform here (API 35) no longer has it. Only its place in the type
 * hierarchy is needed, so that the project's PreKitKatPlatformOpenSSLSocketAdapterFactory compiles.
 */
public abstract class OpenSSLSocketImpl extends SSLSocket {
}
