/*
 * Declares the daily-sentence endpoint: a JSON body is posted to a path relative to Api's base
 * URL, and Gson turns the reply into EveryDayResp.
 */
package com.dravoro.app.dreye.api;

import com.dravoro.app.dreye.api.bean.EveryDayResp;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IApi {

	//每日一句
	@POST("API/nusoap/everyday_word.php")
	Call<EveryDayResp> getEveryDayWords(@Body JsonObject jsonObject);

}
