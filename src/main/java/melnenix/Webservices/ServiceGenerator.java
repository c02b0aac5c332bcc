package melnenix.Webservices;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import melnenix.QOSI;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of the backend. The base URL is QOSI.customApiBaseUrl when set,
 * else the URL of QOSI.environment; it must end with "/". The paths are in the services'
 * annotations; endpoint names the same path for the reader of the call.
 */
public class ServiceGenerator {

    /**
     * Signs the requests; set by QOSI.authenticate. Services created while it is null send
     * unsigned requests without token.
     */
    public static QSBackendAPIAuth authenticator;

    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");

    /**
     * String bodies are JSON text the callers built, so they are sent as given rather than as a
     * JSON string.
     */
    private static final Converter.Factory JSON_TEXT = new Converter.Factory() {
        @Override
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            return type == String.class ? (Converter<String, RequestBody>) value -> RequestBody.create(JSON, value) : null;
        }
    };

    public static <S> S createService(Class<S> serviceClass, String endpoint, QSBackendAPIAuth auth) {
        return createService(serviceClass, endpoint, auth, null);
    }

    /**
     * The deserialiser is registered for exactly the type it declares (its JsonDeserializer type
     * argument), so the service's other response types are read by plain Gson.
     */
    public static <S> S createService(Class<S> serviceClass, String endpoint, QSBackendAPIAuth auth,
                                      Class<? extends JsonDeserializer<?>> deserialiserClass) {
        GsonBuilder gson = new GsonBuilder();
        if (deserialiserClass != null) {
            try {
                gson.registerTypeAdapter(deserialisedType(deserialiserClass), deserialiserClass.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("cannot create " + deserialiserClass.getName(), e);
            }
        }
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        if (auth != null) {
            client.addInterceptor(auth);
        }
        String baseUrl = QOSI.getCustomApiBaseUrl() != null ? QOSI.getCustomApiBaseUrl() : QOSI.getEnvironment().getUrl();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client.build())
                .addConverterFactory(JSON_TEXT)
                .addConverterFactory(GsonConverterFactory.create(gson.create()))
                .build()
                .create(serviceClass);
    }

    private static Type deserialisedType(Class<?> deserialiserClass) {
        for (Class<?> c = deserialiserClass; c != null; c = c.getSuperclass()) {
            for (Type type : c.getGenericInterfaces()) {
                if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == JsonDeserializer.class) {
                    return ((ParameterizedType) type).getActualTypeArguments()[0];
                }
            }
        }
        throw new IllegalArgumentException(deserialiserClass.getName() + " is not a JsonDeserializer");
    }
}
