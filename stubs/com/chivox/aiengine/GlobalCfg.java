// Stand-in for the Chivox aiengine SDK (com.chivox.aiengine, served by no registry): global settings.
package com.chivox.aiengine;

public class GlobalCfg {
    static boolean sLogUpEnable;
    static String sUserId;

    public static void setLogUpEnable(boolean enable) {
        sLogUpEnable = enable;
    }

    public static void setUserId(String userId) {
        sUserId = userId;
    }
}
