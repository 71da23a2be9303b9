/*
 * Defines a one-method callback that receives a single string tag per call.
 */
package cn.cyvorio.x5web.utils;

public interface WebViewJavaScriptFunction {
    public void onJsFunctionCalled(String tag);
}
