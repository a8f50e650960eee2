// Stand-in for the NIM SDK's result codes (NIM IM cloud SDK, not rebuilt).
package com.netease.nimlib.sdk;

public interface ResponseCode {
    int RES_SUCCESS = 200;
    int RES_EPASSWORD = 302;
    int RES_ENONEXIST = 404;
    int RES_EXCEPTION = 1000;
}
