/*
 * Checks the request body HttpPostParams builds. With no parameters, both the post and the get
 * builder return null. Otherwise the body is JSON whose data field, AES-decrypted with the key the
 * test passes, gives back the parameters as one JSON object.
 */
package com.basic.modular.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.basic.modular.util.decode.AESUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpPostParamsTest {

    @Test
    public void noParametersGiveNoBody() {
        assertNull(HttpPostParams.putChainsParams(new HttpPostParams()));
        assertNull(HttpPostParams.putChainsParamsGet(new HttpPostParams()));
    }

    @Test
    public void theBodyDecryptsBackToTheParametersInPutOrder() {
        HttpPostParams params = new HttpPostParams();
        params.put("password", "123456");
        params.put("account", "13800000001");
        // Putting password a second time replaces its value but keeps its first place, so the
        // expected JSON still lists password before account.
        params.put("password", "654321");

        JsonObject body = new Gson().fromJson(HttpPostParams.putChainsParams(params), JsonObject.class);
        String plain = AESUtils.decryptToString(body.get("data").getAsString(), "YOUR_AES_KEY_16B");

        assertEquals("{\"password\":\"654321\",\"account\":\"13800000001\"}", plain);
    }
}
