/*
 * Constants for speech evaluation: the credentials and a user id, plus the core type names for
 * scoring a word or a sentence.
 */
package cn.cyvorio.x5web.chivox;

/**
 * 驰声评测配置. 授权(appKey/secretKey 与 provision)未随代码提供, 引擎的授权校验会拒绝.
 */
public class Config {
    public static final String appKey = "unlicensed";
    public static final String secretKey = "";
    public static final String userId = "x5web";

    public static final String CoreTypeWord = "en.word.score";
    public static final String CoreTypeSent = "en.sent.score";
}
