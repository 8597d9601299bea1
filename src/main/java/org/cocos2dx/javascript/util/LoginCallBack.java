/*
 * Callback for a login result, given an error string and a data string.
 */
package org.cocos2dx.javascript.util;

public interface LoginCallBack {
    void success(String error, String data);
}
