/*
 * Converts a server result whose data is a dot-separated token into a typed result. It takes the
 * token's middle part and passes it through Base64Utils.decrypt. It splices the output into the
 * JSON of a fresh result that holds only the original code and msg, then parses that JSON into T.
 * Empty data fails with the server's own code and msg, and parse failures become code 777.
 */
package com.basic.modular.http;

import com.basic.modular.util.LogUtil;
import com.basic.modular.util.Preferences;
import com.basic.modular.util.decode.Base64Utils;
import com.basic.modular.util.string.StringUtil;
import com.google.gson.Gson;

import io.reactivex.functions.Function;

/**
 * apiResult解码处理类
 */
public class ResultBaseDecodeFunction<T> implements Function<ApiResultAnalysis<String>, ApiResultAnalysis<T>> {

    private static final String TAG = "ResultBaseDecodeFunctio";

    /**
     * Target class handed to the JSON parser; it is a raw Class, so nothing checks it against T.
     */
    private Class beanClass;

    /**
     * True selects fromJsonArray and false selects fromJsonObject for the final parse.
     */
    private boolean isArray;

    /**
     * When true, the whole undecoded token is stored through Preferences.saveUserSign.
     */
    private boolean isLogin;

    public ResultBaseDecodeFunction(Class beanClass, boolean isArray, boolean isLogin) {
        this.beanClass = beanClass;
        this.isArray = isArray;
        this.isLogin = isLogin;
    }

    /**
     * The two-argument form always leaves isLogin false.
     */
    public ResultBaseDecodeFunction(Class beanClass, boolean isArray) {
        this.beanClass = beanClass;
        this.isArray = isArray;
        this.isLogin = false;
    }

    @Override
    public ApiResultAnalysis<T> apply(ApiResultAnalysis<String> apiResult) throws Exception {
        LogUtil.i(TAG,"apply: ------------------------------------------------------------------ ");
        String data = apiResult.getData();
        LogUtil.i(TAG,"apply: data == > "+data);
        if (StringUtil.isEmpty(data)) {
            throw new AnalysisException(apiResult.getCode(), apiResult.getMsg());
        }
        // The token is saved before any decoding, so a token that later fails to decode is still
        // stored.
        if (isLogin){
            Preferences.saveUserSign(data);
            LogUtil.i("saveUserSign","HttpHeadersManger:   UserSign saved");
        }
        // the payload is the middle part of the dot-separated token
        String substring = data.substring(data.indexOf(".")+ 1,data.lastIndexOf("."));
        LogUtil.i(TAG,"apply: substring == > "+substring);
        String decrypt = Base64Utils.decrypt(substring);
        LogUtil.i(TAG,"apply: decrypt ====> "+decrypt);
        ApiResultAnalysis<String> apiResultAnalysis = new ApiResultAnalysis<>(apiResult.getCode(),apiResult.getMsg());
        Gson gson = new Gson();
        String toJson = gson.toJson(apiResultAnalysis);
        LogUtil.i(TAG,"apply: toJson ====> "+toJson);
        // insert "data":<decoded payload>, right after the opening brace
        StringBuffer buffer = new StringBuffer();
        buffer.append(toJson);
        buffer.insert(1,",");
        buffer.insert(1,decrypt);
        buffer.insert(1,':');
        buffer.insert(1,"\"data\"");
        String bufferString = buffer.toString();
        LogUtil.i(TAG,"apply: bufferString ====> "+bufferString);
        // Only parse failures are remapped, to code 777 with a fixed message; the original
        // exception is printed but not chained.
        try {
            if (isArray) {
                return ApiResultAnalysis.fromJsonArray(bufferString, beanClass);
            } else {
                return ApiResultAnalysis.fromJsonObject(bufferString, beanClass);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new AnalysisException(777,
                    "analysis error base :" );
        }
    }
}
