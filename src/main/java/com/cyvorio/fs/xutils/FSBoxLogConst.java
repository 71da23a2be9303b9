/*
 * Holds event codes as string constants, with a nested Publish class grouping one set of them;
 * nothing here has behaviour, and each value is its constant's name in lowercase.
 */
package com.cyvorio.fs.xutils;

public class FSBoxLogConst {

    public static final String JXFX02 = "jxfx02";

    public static final String JXTB10 = "jxtb10";

    public static class Publish {
        public static final String HZXX640 = "hzxx640";

        public static final String HZXX641 = "hzxx641";

        public static final String HZXX642 = "hzxx642";

        public static final String HZXX645 = "hzxx645";
        public static final String HZXX646 = "hzxx646";

        public static final String HZXX647 = "hzxx647";
        public static final String HZXX644 = "hzxx644";

        public static final String HZXX643 = "hzxx643";

    }
}
