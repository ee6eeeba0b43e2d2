package app.net.json;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * A {@link Converter.Factory converter} which uses Gson for JSON.
 * <p>
 * Because Gson is so flexible in the types it supports, this converter assumes that it can handle
 * all types. If you are mixing JSON serialization with something else (such as protocol buffers),
 * you must {@linkplain Retrofit.Builder#addConverterFactory(Converter.Factory) add this instance}
 * last to allow the other converters a chance to see their types.
 */
public class GsonConverterFactory extends Converter.Factory {


    /**
     * Create an instance using a default {@link Gson} instance for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public static GsonConverterFactory create() {
        // Each call builds a fresh default Gson. Pass one through createWithGson to share its
        // configuration and adapter cache.
        return createWithGson(new Gson());

    }

    /**
     * Create an instance using {@code gson} for conversion. Encoding to JSON and
     * decoding from JSON (when no charset is specified by a header) will use UTF-8.
     */
    public static GsonConverterFactory createWithGson(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    /**
     * Shared by every converter this factory creates, so changes to this Gson's configuration
     * affect both requests and responses.
     */
    public final Gson gson;


    public GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(@NonNull Type type,
                                                   @NonNull Annotation[] parameterAnnotations,
                                                   @NonNull Annotation[] methodAnnotations,
                                                   @NonNull Retrofit retrofit) {
        // This method never returns null. Retrofit therefore stops at this factory for every type,
        // and any request converter factory added after it is never consulted.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
            return new GsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(@NonNull Type type,
                                                    @NonNull Annotation[] annotations,
                                                    @NonNull Retrofit retrofit) {
        // Same lookup as for requests. The converter it returns also hands back non-JSON bodies as
        // the raw string.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter<>(gson, adapter
        );
    }
}
