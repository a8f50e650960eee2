/*
 * Feeds hand-built ApiResultAnalysis answers through ResultBaseDecodeFunction and checks what
 * comes out. The middle part of a dot-separated token is Base64-decoded and parsed into one bean
 * or a list. The login flag stores the token as the user sign. Missing data raises an
 * AnalysisException carrying the server's code and message, and a payload that will not parse
 * raises one with code 777.
 */
package com.basic.modular.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.basic.modular.BaseApplication;
import com.basic.modular.gift.GiftItemBean;
import com.basic.modular.util.Preferences;
import com.basic.modular.util.decode.Base64Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ResultBaseDecodeFunctionTest {

    /**
     * Puts the payload in the middle of an h.<Base64>.s token, the part the decoder reads; a null
     * payload leaves data unset, for the empty case.
     */
    private static ApiResultAnalysis<String> answer(Object code, String msg, String payload) {
        ApiResultAnalysis<String> result = new ApiResultAnalysis<>(code, msg);
        if (payload != null) result.setData("h." + Base64Utils.encrypt(payload) + ".s");
        return result;
    }

    @Test
    public void decodesTheTokensPayloadIntoABeanAndIntoAList() throws Exception {
        // The second constructor argument picks one bean (false) or a list of beans (true, below).
        ApiResultAnalysis<GiftItemBean> one = new ResultBaseDecodeFunction<GiftItemBean>(GiftItemBean.class, false)
                .apply(answer(200.0, "ok", "{\"code\":\"7\",\"price\":10,\"name\":\"玫瑰\"}"));
        assertEquals("玫瑰", one.getData().getName());
        assertEquals(10, one.getData().getPrice());
        assertEquals("ok", one.getMsg());

        ApiResultAnalysis<List<GiftItemBean>> list = new ResultBaseDecodeFunction<List<GiftItemBean>>(GiftItemBean.class, true)
                .apply(answer(200.0, "ok", "[{\"code\":\"1\"},{\"code\":\"2\"}]"));
        assertEquals(2, list.getData().size());
        assertEquals("2", list.getData().get(1).getCode());
    }

    @Test
    public void aLoginAnswerIsKeptAsTheUserSign() throws Exception {
        ApiResultAnalysis<String> answer = answer(200.0, "ok", "{\"code\":\"1\"}");
        // The third argument, true, makes apply store the whole token it was given, not the
        // decoded payload, as the user sign.
        new ResultBaseDecodeFunction<GiftItemBean>(GiftItemBean.class, false, true).apply(answer);
        assertEquals(answer.getData(), Preferences.getUserSign());
    }

    @Test
    public void emptyDataCarriesTheServersCodeAndMessage() throws Exception {
        try {
            new ResultBaseDecodeFunction<GiftItemBean>(GiftItemBean.class, false).apply(answer("fail", "密码错误", null));
            fail();
        } catch (AnalysisException e) {
            assertEquals("fail", e.getCode());
            assertEquals("密码错误", e.getMsg());
        }
    }

    @Test
    public void aPayloadThatDoesNotParseBecomesCode777() throws Exception {
        try {
            // The price field is the text many, while the bean's price is a number (10 above), so
            // parsing fails.
            new ResultBaseDecodeFunction<GiftItemBean>(GiftItemBean.class, false).apply(answer(200.0, "ok", "{\"price\":\"many\"}"));
            fail();
        } catch (AnalysisException e) {
            assertEquals(777, e.getCode());
        }
    }
}
