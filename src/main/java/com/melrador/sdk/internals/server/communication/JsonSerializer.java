/*
 * Converts request objects to JSON and JSON replies into MyStateResponse wrappers using Jackson,
 * creating a new ObjectMapper on each call. Failures of the mapper calls come back to the caller
 * as null. A serialization error is dropped silently, while deserialization errors are logged and
 * reported to the crash service before null is returned.
 */
package com.melrador.sdk.internals.server.communication;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.melrador.sdk.internals.helpers.logger.Logger;
import com.melrador.sdk.internals.helpers.logger.Raygun;
import com.melrador.sdk.internals.server.communicationobjects.MyStateResponse;

import java.io.IOException;

public class JsonSerializer {
	private static final String TAG() {
		return "JsonSerializer";
	}

	public static <T> String Serialize(T source) {

		ObjectMapper mapper = new ObjectMapper();
		String jsonInString = null;
		try {
			jsonInString = mapper.writer().writeValueAsString(source);
		} catch (JsonProcessingException e) {
			// a failed serialization is reported to the caller as null
		}

		return jsonInString;
	}

	/**
	 * Unlike the TypeReference overload, this one keeps Jackson's default of failing on properties
	 * the target class lacks, so a reply with extra fields gives null.
	 */
	public static <T> MyStateResponse<T> Deserialize(String json, Class<T> contentClass) {
		MyStateResponse<T> response = null;

		ObjectMapper mapper = new ObjectMapper();
		// Builds MyStateResponse<contentClass> at runtime, because a bare Class cannot carry the
		// generic parameter.
		JavaType type = mapper.getTypeFactory().constructParametricType(MyStateResponse.class, contentClass);
		try {
			response = mapper.readValue(json, type);
		} catch (IOException e) {
			Logger.e(TAG(), "Deserialize Failed", e);
			Raygun.SendHandledException(e);
		}

		return response;
	}

	public static <T> MyStateResponse<T> Deserialize(String json, TypeReference<MyStateResponse<T>> type) {
		MyStateResponse<T> response = null;

		ObjectMapper mapper = new ObjectMapper();
		// Extra fields in the reply are ignored instead of failing the whole parse.
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		try {
			response = mapper.readValue(json, type);
		} catch (Exception e) {
			// a failed deserialization is reported to the caller as null
			Logger.e(TAG(), "Deserialize Failed", e);
			Raygun.SendHandledException(e);
		}
		return response;
	}
}
