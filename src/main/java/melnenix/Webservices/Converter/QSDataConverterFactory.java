/*
 * Builds Retrofit response converters: for each requested type, it asks Retrofit for the next
 * converter able to parse a QSResponseBody wrapping that type, then hands that converter to a
 * QSDataConverter.
 */
package melnenix.Webservices.Converter;

import com.squareup.moshi.Types;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import melnenix.Webservices.ApiResponse.QSResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class QSDataConverterFactory extends Converter.Factory {
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        // Passing this factory as the skip point makes Retrofit search only the factories
        // registered after it, so the wrapped type is parsed by another converter, such as Moshi.
        Converter<ResponseBody, QSResponseBody<?>> delegate =
                retrofit.nextResponseBodyConverter(this, Types.newParameterizedType(QSResponseBody.class, type), annotations);
        return new QSDataConverter<>(delegate);
    }
}
