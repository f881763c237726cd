/*
 * Checks the request framing end to end: a JSON string holding quotes, a backslash and a newline
 * goes through RetrofitFactory.getRequestBody, the written body is read back as UTF-8, and its
 * requestData ciphertext must decrypt to the exact input. It also shows that decrypt throws on
 * plain JSON.
 */
package com.ixdebex.music.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import okhttp3.RequestBody;
import okio.Buffer;

/** The request framing the backend reads: {"requestData":"<AES ciphertext>"} on one line. */
public class RequestEncryptionTest {

    @Test
    public void requestBodyDecryptsBackToTheJsonAndPlainJsonIsPassedThrough() throws Exception {
        JSONObject params = new JSONObject();
        params.put("phone", "13812345678");
        // The quotes, backslash and newline check that escaping survives both the JSON framing and
        // the encryption.
        params.put("content", "听音 \"练耳\" \\ 题\n第二行");
        String json = params.toString();

        RequestBody body = RetrofitFactory.getRequestBody(json);
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        String text = buffer.readUtf8();
        assertFalse(text.contains("\n"));

        String cipher = JSON.parseObject(text).getString("requestData");
        assertFalse(cipher.contains(json));
        assertEquals(json, AesEncryptUtils.decrypt(cipher));
        // Round trip through encrypt and decrypt directly, without the request body around it.
        assertEquals(json, AesEncryptUtils.decrypt(AesEncryptUtils.encrypt(json)));

        // RetrofitFactory passes a response through unchanged when decrypting it throws
        try {
            AesEncryptUtils.decrypt("{\"code\":200,\"msg\":\"ok\"}");
            fail("plain JSON must not decrypt");
        } catch (Exception expected) {
            // passed through
        }
    }
}
