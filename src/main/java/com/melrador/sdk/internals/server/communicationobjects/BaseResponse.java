/*
 * A common response body with a numeric Status that holds a ResponseStatus Id, plus an optional
 * OperationComment and RegisterInfo. There is a constructor for each of these and a factory for
 * failure responses.
 */
package com.melrador.sdk.internals.server.communicationobjects;

public class BaseResponse {
    public enum ResponseStatus{
        GeneralError,
        Success,
        Failure;

        /**
         * Each constant takes its ordinal, so GeneralError is 0, Success 1 and Failure 2;
         * reordering the constants changes the numbers stored in Status.
         */
        public int Id = ordinal();
    }
    public int Status;
    public String OperationComment;
    public RegisterInfo RegisterInfo;

    /**
     * Status stays 0, which equals GeneralError's Id; the String constructor leaves it at 0 too.
     */
    public BaseResponse() {
        super();
    }

    public BaseResponse(ResponseStatus parStatus) {
        super();
        Status = parStatus.Id;
    }

    public BaseResponse(boolean parStatus) {
        super();
        Status = GetResponseStatus(parStatus).Id;
    }

    public static ResponseStatus GetResponseStatus(boolean value) {
        return value ? ResponseStatus.Success : ResponseStatus.Failure;
    }

    public BaseResponse(String parOperationComment) {
        super();
        OperationComment = parOperationComment;
    }

    public static BaseResponse CreateErrorResponse(String errorMsg) {
        BaseResponse response = new BaseResponse();
        // Uses Failure (2), not GeneralError (0).
        response.Status = ResponseStatus.Failure.Id;
        response.OperationComment = errorMsg;
        return response;
    }
}
