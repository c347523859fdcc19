/*
 * Wraps a server reply as a numeric code, a message and a typed payload.
 */
package io.git.zjoker.gj_diary.bean;

import io.git.zjoker.gj_diary.App;
import io.git.zjoker.gj_diary.R;

public class ResponseData<T> {
    public int    code;
    public String msg;
    public T      data;

    /**
     * Builds a failure locally with code 500 and the message from the app's string resources; data
     * stays null.
     */
    public static <T> ResponseData<T> httpError() {
        ResponseData<T> responseData = new ResponseData<>();
        responseData.code = 500;
        responseData.msg = App.getResString(R.string.网络错误);
        return responseData;
    }

    /**
     * Builds a success with code 200, an empty message and the given data.
     */
    public static <T> ResponseData<T> succeed(T data) {
        ResponseData<T> responseData = new ResponseData<>();
        responseData.data = data;
        responseData.code = 200;
        responseData.msg = "";
        return responseData;
    }

    public ResponseData() {
    }

    public ResponseData(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }
}
