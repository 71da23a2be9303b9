// Stand-in for the Chivox aiengine SDK (com.chivox.aiengine, served by no registry): version information.
package com.chivox.aiengine;

public class SdkInfo {
    private static final SdkInfo sInstance = new SdkInfo();

    public final String commonSdkVersion = "stand-in";
    public final String version = "stand-in";

    public static SdkInfo singleton() {
        return sInstance;
    }
}
