/*
 * Builds the Retrofit service for the server API on an OkHttp client. Its interceptor adds the
 * stored login token to each request and replaces each response body with its decrypted form
 * before fastjson parses it. getRequestBody does the reverse for outgoing data: it encrypts a JSON
 * string and wraps it in a requestData field. Callers of RetrofitService therefore see plain
 * JSONObject results while the wire format stays encrypted.
 */
package com.ixdebex.music.http;

import android.content.Context;
import android.util.Log;

import com.ixdebex.music.utils.UserManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.BufferedSource;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.fastjson.FastJsonConverterFactory;

/**
 * des：http请求
 */
public class RetrofitFactory {

    /**
     * Used for both the connect and the read timeout, in seconds.
     */
    private static final long TIMEOUT = 30;

    /**
     * Builds a fresh client and service on every call. The token is read once here, so a later
     * login or logout does not change requests made through the returned service. An empty token
     * sends no token header.
     */
    public static RetrofitService getInstance(String base_url, Context context) {
        String token = UserManager.getToken(context);

        // Interceptors run in the order added, so this one wraps the logging interceptor: the
        // logger sees the request with the token header and the raw, still encrypted response.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                        //获取请求报文
                        Request request = token.equals("") ?
                                chain.request()
                                        .newBuilder()
                                        .build() :
                                chain.request()
                                        .newBuilder()
                                        .addHeader("token", token)
                                        .build();
                        Response response = chain.proceed(request);
                        ResponseBody responseBody = response.body();
                        BufferedSource source = responseBody.source();
                        // Requesting Long.MAX_VALUE bytes makes the source buffer the whole body,
                        // so the complete cipher text is in the buffer before it is read.
                        source.request(Long.MAX_VALUE);
                        Buffer buffer = source.buffer();
                        Charset charset = Charset.forName("UTF-8");
                        MediaType contentType = responseBody.contentType();
                        if (contentType != null) {
                            try {
                                // Falls back to UTF-8 when the content type declares no charset;
                                // an unknown charset name throws and leaves the UTF-8 default in
                                // place.
                                charset = contentType.charset(Charset.forName("UTF-8"));
                            } catch (UnsupportedCharsetException e) {
                                e.printStackTrace();
                            }
                        }
                        // Reading from a clone leaves the original buffer unread, so the untouched
                        // response returned below can still be consumed if decryption fails.
                        String responseBodyString = buffer.clone().readString(charset);
                        try {
                            if(responseBodyString == null){
                                return response.newBuilder()
                                        .body(ResponseBody.create(MediaType.get("text/plain"), ""))
                                        .build();
                            }
                            String decrypt = AesEncryptUtils.decrypt(responseBodyString);
                            // The decrypted text replaces the body under a text/plain type, and
                            // the fastjson converter then parses this text into the JSONObject the
                            // service methods return.
                            ResponseBody body = ResponseBody.create(MediaType.get("text/plain"), decrypt);
                            return response.newBuilder().body(body).build();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // On any exception from decryption, the original response is passed on
                        // unchanged.
                        return response;
                    })
                .addInterceptor(new HttpLoggingInterceptor(message -> Log.e("zyh+RetrofitFactory", "log(RetrofitFactory.java:53)"+message)).setLevel(HttpLoggingInterceptor.Level.BASIC))
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .build();
        // The RxJava2 adapter turns each service method into an Observable that runs the HTTP call
        // when subscribed.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(base_url)
                .addConverterFactory(FastJsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(client)
                .build();
        return retrofit.create(RetrofitService.class);
    }

    private static SSLSocketFactory buildSSLSocketFactory(Context context, int resId){
        KeyStore keyStore = null;
        try {
            keyStore = buildKeyStore(context, resId);
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory trustManagerFactory = null;
        try {
            trustManagerFactory = TrustManagerFactory.getInstance(tmfAlgorithm);
            trustManagerFactory.init(keyStore);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("TLS");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return sslContext.getSocketFactory();
    }

    private static KeyStore buildKeyStore(Context context, int resId) throws KeyStoreException, CertificateException, NoSuchAlgorithmException, IOException {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null, null);
        keyStore.setCertificateEntry("ca", readCert(context, resId));
        return keyStore;
    }

    private static Certificate readCert(Context context, int resId){
        InputStream caInput = context.getResources().openRawResource(resId);
        Certificate ca = null;
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            ca = cf.generateCertificate(caInput);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return ca;
    }

    /**
     * Turns a plain JSON string into the request body the server expects. For example, {"a":1} is
     * sent as {"requestData":"<cipher text>"} with a UTF-8 JSON content type.
     */
    public static RequestBody getRequestBody(String jsonString) {
        //加密
        String encrypt = null;
        try {
            encrypt = AesEncryptUtils.encrypt(jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If encryption throws, encrypt stays null and the field is sent holding the text null.
        String json = "{\"requestData\":\"" + encrypt + "\"}";
        // The cipher text is inserted without escaping. Each carriage return or line feed in it is
        // stripped so the JSON string literal stays on one line and remains valid.
        json = json.replaceAll("\r|\n", "");
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
    }
}
