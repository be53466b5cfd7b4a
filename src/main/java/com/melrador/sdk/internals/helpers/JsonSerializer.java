/*
 * Converts a value to and from JSON with Jackson by wrapping it in a one-field envelope, so the
 * text has the shape {"Content": ...}. Deserialize expects that same envelope back, and both
 * methods return null when Jackson fails.
 */
package com.melrador.sdk.internals.helpers;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class JsonSerializer {

	public static <T> String Serialize(T source){
		ObjectMapper mapper = new ObjectMapper();
		String jsonInString = null;
		try{
			JsonWrapper<T> middleMAn = new JsonWrapper<T>();
			middleMAn.Content = source;
			jsonInString = mapper.writer().writeValueAsString(middleMAn);
		}
		catch(JsonProcessingException exp){
			
		}
		return jsonInString;
	}

	public static <T> T Deserialize(String json, Class<T> contentClass){
		ObjectMapper mapper = new ObjectMapper();
		// Builds the type JsonWrapper<contentClass> so Jackson knows what Content holds; with the
		// raw wrapper, a JSON object in Content would come back as a generic map.
		JavaType type = mapper.getTypeFactory().constructParametricType(JsonWrapper.class, contentClass);
		T ret = null;
		try{
			JsonWrapper<T> converted = mapper.readValue(json, type);
			ret = converted.Content;
		}catch(IOException exp){
			
		}
		// Null when parsing fails or when the JSON has no Content field.
		return ret;
	}
	
	static class JsonWrapper<T>
	{
		public T Content;
	}
}
