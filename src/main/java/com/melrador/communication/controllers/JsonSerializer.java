/*
 * Converts objects to JSON, and JSON replies back into typed MyStateResponse wrappers, using
 * Jackson with a new ObjectMapper on each call. Failures are swallowed and reported only as a null
 * result, so callers must check for null.
 */
package com.melrador.communication.controllers;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.melrador.communication.objects.communicationobjects.MyStateResponse;

import java.io.IOException;

public class JsonSerializer
{
    public static <T> String Serialize(T objToSerialize)
    {
        ObjectMapper objectMapper = new ObjectMapper();
        // Stays null if writing fails, which is the only sign of failure.
        String result = null;
        try
        {
            String jsonInString = objectMapper.writer().writeValueAsString(objToSerialize);
            result = jsonInString;
        }
        catch (JsonProcessingException ignored)
        {


        }

        return result;
    }

    public static <T> MyStateResponse<T> Deserialize(String jsonString, Class<T> contentType)
    {
        ObjectMapper objectMapper = new ObjectMapper();
        TypeFactory typeFactory = objectMapper.getTypeFactory();
        // Builds the type MyStateResponse<contentType>; for example, String.class gives
        // MyStateResponse<String>. Content is then decoded to that class instead of to a generic
        // map.
        JavaType myStateType = typeFactory.constructParametricType(MyStateResponse.class, contentType);
        MyStateResponse<T> typedParentClass = null;
        try
        {
            // This mapper keeps Jackson's default of failing on unknown properties, so an extra
            // JSON field makes this call throw and the method return null. Only IOException is
            // caught here.
            typedParentClass = objectMapper.readValue(jsonString, myStateType);
        }
        catch (IOException ignored)
        {
        }

        return typedParentClass;
    }

    public static <T> MyStateResponse<T> Deserialize(String jsonString, TypeReference<MyStateResponse<T>> javaType)
    {
        ObjectMapper objectMapper = new ObjectMapper();
        // Unlike the Class overload, this one skips unknown JSON properties instead of failing on
        // them.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        MyStateResponse<T> typedParentClass = null;

        try
        {
            // Any exception is caught, so malformed input also yields null.
            typedParentClass = objectMapper.readValue(jsonString, javaType);
        }
        catch (Exception e)
        {
        }

        return typedParentClass;
    }
}
