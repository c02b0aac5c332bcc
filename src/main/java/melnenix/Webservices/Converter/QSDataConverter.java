/*
 * Unwraps the backend envelope so Retrofit calls can return the data directly: the delegate parses
 * the whole body, then convert hands back only its content.
 */
package melnenix.Webservices.Converter;

import java.io.IOException;

import okhttp3.ResponseBody;

import melnenix.Webservices.ApiResponse.QSResponseBody;

import retrofit2.Converter;

/**
 * Reads the body as a QSResponseBody through the delegate and returns its content.
 */
public class QSDataConverter<T> implements Converter<ResponseBody, T> {

    private final Converter<ResponseBody, QSResponseBody<?>> delegate;

    public QSDataConverter(Converter<ResponseBody, QSResponseBody<?>> delegate) {
        this.delegate = delegate;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T convert(ResponseBody value) throws IOException {
        QSResponseBody<?> body = delegate.convert(value);
        // A null envelope and a null content both give null; the cast is unchecked, so a
        // mismatched T fails only where the caller uses the value.
        return body == null ? null : (T) body.getContent();
    }
}
