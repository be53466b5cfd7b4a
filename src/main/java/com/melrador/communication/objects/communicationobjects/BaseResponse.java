/*
 * Common response envelope holding a numeric Status, an optional comment and optional
 * RegisterInfo. Static helpers map success flags to status numbers. Jackson skips unknown JSON
 * fields when reading it.
 */
package com.melrador.communication.objects.communicationobjects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseResponse {

    public final String WrongPhoneNumber = "WrongPhoneNumber";

    public int Status;
    public String OperationComment;
	public RegisterInfo RegisterInfo;

    public BaseResponse(){

    }
    /**
     * Status stores the enum's Id, which is its ordinal, the number the server sends.
     */
    public BaseResponse(ResponseStatus status){
        this.Status = status.Id;
    }

    public BaseResponse(boolean status){
        this.Status = GetResponseStatus(status).Id;
    }

    /**
     * Status is left at 0, which equals GeneralError.
     */
    public BaseResponse(String operationComment){
        this.OperationComment = operationComment;
    }

    public enum ResponseStatus{
        GeneralError, Success, Failure;
        /**
         * Field initializers run after Enum's constructor has set the ordinal, so Id is 0 for
         * GeneralError, 1 for Success and 2 for Failure. Reordering the constants changes these
         * numbers.
         */
        public int Id = ordinal();
    }

    public static ResponseStatus GetResponseStatus(boolean isSuccess){
        return isSuccess ? ResponseStatus.Success : ResponseStatus.Failure;
    }

    /**
     * Errors get Failure (2), not GeneralError (0).
     */
    public static BaseResponse CreateErrorResponse(String operationComment){
    	BaseResponse baseResponse = new BaseResponse();
    	baseResponse.Status = ResponseStatus.Failure.Id;
		baseResponse.OperationComment = operationComment;
    	return baseResponse;
	}
	public static BaseResponse CreateBaseResponse(boolean isSuccess, String operationComment, RegisterInfo registerInfo){
		BaseResponse baseResponse = new BaseResponse();
		baseResponse.Status = GetResponseStatus(isSuccess).Id;
		baseResponse.OperationComment = operationComment;
		baseResponse.RegisterInfo = registerInfo;
		return baseResponse;
	}

}
