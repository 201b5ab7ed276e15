package com.jalralio.thirdsdk.org.conscrypt;

import java.io.IOException;
import java.net.Socket;

/**
 * For use on Android OS versions prior to the 4.4/KitKat release.
 */
public class PreKitKatPlatformOpenSSLSocketAdapterFactory extends BaseOpenSSLSocketAdapterFactory {
  public PreKitKatPlatformOpenSSLSocketAdapterFactory(OpenSSLSocketFactoryImpl factory) {
    super(factory);
  }

  /**
   * Every socket from the factory is returned inside the pre-KitKat adapter, not as is.
   */
  @Override protected Socket wrap(OpenSSLSocketImpl s) throws IOException {
    return new PreKitKatPlatformOpenSSLSocketImplAdapter(s);
  }
}
