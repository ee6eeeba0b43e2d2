/*
 * Serializes a value to JSON through a Gson TypeAdapter, encodes it as UTF-8 in memory and wraps
 * the bytes in a request body whose media type declares that same charset.
 */
package app.net.json;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

public class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
  public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
  public static final Charset UTF_8 = StandardCharsets.UTF_8;

  public final Gson gson;
  public final TypeAdapter<T> adapter;


  public GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override public RequestBody convert(@NonNull T value) throws IOException {
    Buffer buffer = new Buffer();
    // The writer encodes in UTF-8 so the bytes match the charset in JSON_MEDIA_TYPE.
    Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
    JsonWriter jsonWriter = gson.newJsonWriter(writer);
    adapter.write(jsonWriter, value);
    // Closing the JsonWriter also closes and flushes the OutputStreamWriter; without this,
    // characters still held in the writer's buffer would be missing from the bytes read next.
    jsonWriter.close();
    return RequestBody.create(JSON_MEDIA_TYPE, buffer.readByteString());
  }

}
