package com.briverix.blackboxinstallation.retrofit;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * RetrofitResponse interface having only one method, which receives the response of an API call
 * identified by its service code.
 */
public interface RetrofitResponse {
    /**
     * Lets one listener route several calls by the code each request was made with.
     */
    void onServiceResponse(int serviceCode, Response<ResponseBody> response);
}
