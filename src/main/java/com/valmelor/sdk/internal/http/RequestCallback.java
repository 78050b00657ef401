package com.valmelor.sdk.internal.http;

import com.valmelor.sdk.bean.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 统一处理 {@link BaseResponse}：code 为 0 时回调 {@link #onSuccess(Object)}，
 * 其余情况都回调 {@link #onFailure(ResponseError)}。
 */
public abstract class RequestCallback<T> implements Callback<BaseResponse<T>> {

    @Override
    public void onResponse(Call<BaseResponse<T>> call, Response<BaseResponse<T>> response) {
        if (!response.isSuccessful()) {
            // HTTP error: the status code and its message.
            onFailure(new ResponseError(response.code(), response.message()));
            return;
        }
        BaseResponse<T> body = response.body();
        if (body == null) {
            onFailure(new ResponseError(response.code(), "empty response body"));
        } else if (body.getCode() == 0) {
            // data may be null, e.g. for BaseResponse<Void>.
            onSuccess(body.getData());
        } else {
            onFailure(new ResponseError(body.getCode(), body.getErrorMsg()));
        }
    }

    /**
     * A network or parse failure is reported with {@link ResponseError#CODE_NETWORK}.
     */
    @Override
    public void onFailure(Call<BaseResponse<T>> call, Throwable t) {
        onFailure(new ResponseError(ResponseError.CODE_NETWORK, t.getMessage()));
    }

    /**
     * 请求成功（code 为 0）
     */
    protected abstract void onSuccess(T data);

    /**
     * 请求失败
     */
    protected abstract void onFailure(ResponseError error);
}
