/*
 * Holds only the ErrorMsg value type: an immutable error id with reason, tip and suggestion texts.
 */
package com.cyvorio.rc.commons.services.voxeval.oldchivox;

/**
 * 评测引擎错误信息
 */
public class ErrorCode {

    public static class ErrorMsg {
        public final int errorId;
        public final String reason;
        public final String tip;
        public final String suggest;

        public ErrorMsg(int errorId, String reason, String tip, String suggest) {
            this.errorId = errorId;
            this.reason = reason;
            this.tip = tip;
            this.suggest = suggest;
        }

        @Override
        public String toString() {
            // Prints only the id and reason: id 7 with reason r gives "[7]r".
            return "[" + errorId + "]" + reason;
        }
    }
}
