/*
 * Hook that lets a caller handle a web method call first; returning true stops the default
 * dispatch.
 */
package com.cyvorio.rc.commons.web;

import java.util.Hashtable;

public interface OnCallMethodInterceptListener {
    boolean onCallMethodIntercept(String method, Hashtable<String, String> params);
}
