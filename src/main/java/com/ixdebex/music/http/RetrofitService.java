/*
 * Declares the server API as Retrofit POST endpoints, each returning an RxJava Observable of a
 * fastjson JSONObject. Most methods take a RequestBody, which RetrofitFactory.getRequestBody
 * produces as an encrypted requestData wrapper; a few send no body at all. An implementation
 * obtained from RetrofitFactory.getInstance decrypts each response before it is parsed.
 */
package com.ixdebex.music.http;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Every path begins with a slash, so Retrofit resolves it against the host of the base URL and
 * drops any path segment the base URL carries.
 */
public interface RetrofitService {

    @POST("/custom/sendSmsCode")
    Observable<JSONObject> sendSmsCode(@Body RequestBody body);

    @POST("/custom/verifyCode")
    Observable<JSONObject> verifyCode(@Body RequestBody body);

    @POST("/custom/loginOrRegister")
    Observable<JSONObject> loginOrRegister(@Body RequestBody body);

    /**
     * Declared without a body, so Retrofit sends the POST with an empty body; the user is
     * identified only by the token header that the factory interceptor adds.
     */
    @POST("/custom/signOut")
    Observable<JSONObject> signOut();

    @POST("/custom/login")
    Observable<JSONObject> loginPwd(@Body RequestBody body);

    @POST("/custom/forgetPassword")
    Observable<JSONObject> forgetPassword(@Body RequestBody body);

    @POST("/update/check")
    Observable<JSONObject> check(@Body RequestBody body);

    @POST("/banner/list")
    Observable<JSONObject> getBanner(@Body RequestBody body);

    @POST("/category/list")
    Observable<JSONObject> classList(@Body RequestBody body);

    @POST("/dailyVideo/list")
    Observable<JSONObject> dailyVideo(@Body RequestBody body);

    @POST("/examWrong/add")
    Observable<JSONObject> examWrongAdd(@Body RequestBody body);

    /**
     * examWronglist maps to /examWrong/list and examErrorList maps to /examWrong/listWrong, so the
     * Java names do not mirror the paths.
     */
    @POST("/examWrong/list")
    Observable<JSONObject> examWronglist(@Body RequestBody body);

    @POST("/examWrong/listWrong")
    Observable<JSONObject> examErrorList(@Body RequestBody body);

    @POST("/papers/list")
    Observable<JSONObject> papersList(@Body RequestBody body);

    @POST("/dailyExam/exam")
    Observable<JSONObject> dailyExam(@Body RequestBody body);

    /**
     * This method takes no parameters and posts an empty body, as do signOut, homeVideo,
     * collegeList and provinceList.
     */
    @POST("/dailyExam/solfeggio")
    Observable<JSONObject> dailysolfeggio();

    @POST("/solfeggio/list")
    Observable<JSONObject> solfeggioList(@Body RequestBody body);

    @POST("/solfeggio/playTimes")
    Observable<JSONObject> playTimes(@Body RequestBody body);

    @POST("/custom/setPassword")
    Observable<JSONObject> setPassword(@Body RequestBody body);

    @POST("/custom/bindTelephone")
    Observable<JSONObject> bindTelephone(@Body RequestBody body);

    @POST("/custom/update")
    Observable<JSONObject> updateInfo(@Body RequestBody body);

    @POST("/file/upload")
    Observable<JSONObject> upload(@Body RequestBody body);

    @POST("/file/uploadHeadImg")
    Observable<JSONObject> uploadHeadImg(@Body RequestBody body);

    @POST("/collection/add")
    Observable<JSONObject> addCollection(@Body RequestBody body);

    @POST("/collection/delete")
    Observable<JSONObject> deleteCollection(@Body RequestBody body);

    @POST("/collection/isCollection")
    Observable<JSONObject> isCollection(@Body RequestBody body);

    @POST("/papers/isCollection")
    Observable<JSONObject> papersIsCollection(@Body RequestBody body);

    @POST("/papers/collection")
    Observable<JSONObject> papersCollectionList(@Body RequestBody body);

    @POST("/feedback/add")
    Observable<JSONObject> feedback(@Body RequestBody body);

    @POST("/accompaniment/list")
    Observable<JSONObject> accompanimentList(@Body RequestBody body);

    @POST("/dict/getByDictType")
    Observable<JSONObject> getByDictType(@Body RequestBody body);

    @POST("/videoAlbum/homeVideo")
    Observable<JSONObject> homeVideo();

    @POST("/videoAlbum/list")
    Observable<JSONObject> videoAlbumList(@Body RequestBody body);

    @POST("/videoAlbum/get")
    Observable<JSONObject> videoAlbumGet(@Body RequestBody body);

    @POST("/videoAlbum/buyList")
    Observable<JSONObject> videoAlbumBuyList(@Body RequestBody body);

    @POST("/musicAlbum/list")
    Observable<JSONObject> musicAlbumList(@Body RequestBody body);

    @POST("/musicAlbum/get")
    Observable<JSONObject> musicAlbumGet(@Body RequestBody body);

    @POST("/collection/listExam")
    Observable<JSONObject> collectionListExam(@Body RequestBody body);

    @POST("/musicAlbum/buyList")
    Observable<JSONObject> musicAlbumBuyList(@Body RequestBody body);

    /**
     * buyCourse targets /order/wxpay, not /order/pay; /order/pay is reached through pay below.
     */
    @POST("/order/wxpay")
    Observable<JSONObject> buyCourse(@Body RequestBody body);

    @POST("/exam/list")
    Observable<JSONObject> examList(@Body RequestBody body);

    @POST("/college/list")
    Observable<JSONObject> collegeList();

    @POST("/province/list")
    Observable<JSONObject> provinceList();

    @POST("/order/pay")
    Observable<JSONObject> pay(@Body RequestBody body);

    /**
     * As with every method here, the Observable is cold: nothing is sent until it is subscribed,
     * and each subscription sends a new request.
     */
    @POST("/vip/list")
    Observable<JSONObject> vipList(@Body RequestBody body);

}
