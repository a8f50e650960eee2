package com.basic.modular.util;

import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the app's QR codes. Each holds a query string (alone or after a link's '?'), for example
 * "type=seat&barId=3&seatId=12". The map holds its fields, and "isTrue" is "true" when the fields
 * the code's kind needs are all there: a seat code barId and seatId, a pay-by-other code amount
 * and id, a voucher code amount and orderId.
 */
public class QrCodeDecodeUtil {

    public static Map<String, String> getOrderGoodsDecode(String content) {
        return decode(content, "barId", "seatId");
    }

    public static Map<String, String> getPayByOtherDecode(String content) {
        return decode(content, "amount", "id");
    }

    public static Map<String, String> getMerchantsDecode(String content) {
        return decode(content, "amount", "orderId");
    }

    private static Map<String, String> decode(String content, String... required) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(content)) {
            map.put("isTrue", "false");
            return map;
        }
        String query = content.contains("?") ? content.substring(content.indexOf('?') + 1) : content;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                map.put(pair.substring(0, eq).trim(), URLDecoder.decode(pair.substring(eq + 1), "UTF-8").trim());
            } catch (Exception e) {
                map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        boolean ok = true;
        for (String key : required) {
            if (TextUtils.isEmpty(map.get(key))) ok = false;
        }
        map.put("isTrue", String.valueOf(ok));
        return map;
    }
}
