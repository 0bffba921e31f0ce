/*
 * Lets Retrofit calls declared with String bodies exchange raw text, which callers then check or
 * parse with Gson themselves.
 */
package com.application.deliveryone.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Hands String bodies over as they are, in both directions; other types go to the next factory.
 */
public class ToStringConverterFactory extends Converter.Factory {
    /**
     * Sent with no charset parameter.
     */
    private static final MediaType TEXT = MediaType.parse("text/plain");

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returning null makes Retrofit ask the next factory; string() reads the whole body into
        // memory.
        return String.class.equals(type) ? ResponseBody::string : null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return String.class.equals(type) ? (Converter<String, RequestBody>) value -> RequestBody.create(TEXT, value) : null;
    }
}
