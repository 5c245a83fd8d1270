/*
 * Turns a request's parameter map into a single field for the wire. The map is serialised to JSON
 * with fastjson, encrypted by JncryptorUtil and stored under one key.
 */
package com.fenlanor.zgcore.utils;

import com.alibaba.fastjson.JSON;
import com.fenlanor.zgcore.jncryptor.JncryptorUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Seals request parameters for the wire with the same cipher and password as the response
 * content.
 */
public class RequestParameterUtil {

    /**
     * Returns a new map with the single entry "data": the encrypted JSON text of the parameters.
     * A null or empty map is returned as it is.
     */
    public static Map<String, String> requestParameter(Map<String, String> params) {
        // Empty input skips encryption, so such requests go out with no data field at all.
        if (params == null || params.isEmpty()) {
            return params;
        }
        // A fresh map, so the caller's map is left unchanged. For example, a map holding a phone
        // entry becomes one entry, data, holding Base64 ciphertext.
        Map<String, String> sealed = new HashMap<>();
        sealed.put("data", JncryptorUtil.encryptData(JSON.toJSONString(params)));
        return sealed;
    }
}
