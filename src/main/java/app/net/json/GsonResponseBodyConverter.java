/*
 * Reads the whole response body as a string, then chooses by shape. If the trimmed text starts and
 * ends with matching braces or brackets, it is parsed with the TypeAdapter through a lenient
 * reader. Otherwise the raw string itself is returned as the result. The response body is closed
 * on both paths.
 */
package app.net.json;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import retrofit2.Converter;

public class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
  public final Gson gson;
  public final TypeAdapter<T> adapter;
  public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override public T convert(ResponseBody value) throws IOException {
        // string() consumes the body, so everything below works from this in-memory copy and never
        // reads the stream again.
        String body = value.string();

      String trimBody=body.trim();
      // Only the first and last characters are tested: "  {\"a\":1} " passes after trimming, while
      // "OK" or "[1}" falls through to the raw-string return.
      if ((trimBody.startsWith("{")&&trimBody.endsWith("}"))||(trimBody.startsWith("[")&&trimBody.endsWith("]"))) {

      MediaType contentType = value.contentType();
      // The body was already decoded into text, so it is re-encoded into bytes with the
      // Content-Type charset, or UTF-8 when no header or charset is present, before the JsonReader
      // reads it.
      Charset charset = contentType != null ? contentType.charset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8;
      InputStream inputStream = new ByteArrayInputStream(body.getBytes(charset));
      Reader reader = new InputStreamReader(inputStream, charset);
      JsonReader jsonReader = gson.newJsonReader(reader);
      // Lenient mode lets Gson accept loosely formed JSON, such as unquoted names, instead of
      // throwing.
      jsonReader.setLenient(true);
      try {
        return adapter.read(jsonReader);
      } finally {
        inputStream.close();
        value.close();
      }
    }
    value.close();
    // Bodies that are not a JSON object or array are returned as the raw string.
    return (T)body;
  }
}
