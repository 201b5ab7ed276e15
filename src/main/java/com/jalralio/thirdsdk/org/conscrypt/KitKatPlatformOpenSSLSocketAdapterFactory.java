package com.jalralio.thirdsdk.org.conscrypt;

import java.io.IOException;
import java.net.Socket;

/**
 * For use on Android OS versions in the 4.4/KitKat release.
 */
public class KitKatPlatformOpenSSLSocketAdapterFactory extends BaseOpenSSLSocketAdapterFactory {
  public KitKatPlatformOpenSSLSocketAdapterFactory(OpenSSLSocketFactoryImpl factory) {
    super(factory);
  }

  /**
   * Every socket from the factory is returned inside the KitKat adapter, not as is.
   */
  @Override protected Socket wrap(OpenSSLSocketImpl s) throws IOException {
    return new KitKatPlatformOpenSSLSocketImplAdapter(s);
  }
}
