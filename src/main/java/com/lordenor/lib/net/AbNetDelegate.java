/*
 * Holds per-screen request settings and gives helpers that run RxJava streams on the io scheduler
 * and deliver results on the main thread. It also turns XML response bodies into objects. A
 * Builder collects the loading and error modes, request code, context, view and disposable
 * container, and build() passes it to the constructor. The constructor copies out the view and
 * container and keeps the builder itself, so observers can read its settings later.
 * rxJavaParserData reads a body and hands it to parserData, which tries the Persister first; if
 * that throws, parserNode fills the declared fields of a new instance by tag matching.
 */
package com.lordenor.lib.net;

import android.content.Context;
import android.util.Log;

import com.lordenor.lib.mvp.MvpConfig;
import com.lordenor.lib.mvp.MvpView;
import com.lordenor.lib.utils.BaseUtils;
import com.lordenor.lib.utils.LogManager;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class AbNetDelegate {

    /**
     * Names of the screens that registered for request logging.
     */
    public static final java.util.Set<String> LOG_CLASS = new java.util.HashSet<>();

    /**
     * Kept whole so ObserverCallback can read loadType, loadErrType, registerRxCallback and
     * requestCode when a stream is subscribed, completes or fails.
     */
    final Builder mBuilder;
    public Context mContext;
    protected final String mAppName;
    /**
     * Null unless setCompositeDisposable was called on the builder; ObserverCallback.onSubscribe
     * adds each subscription to it directly, so it must be set before subscribing one.
     */
    public final CompositeDisposable mCompositeDisposable;
    /**
     * Null when the no-argument build() is used, and ObserverCallback then skips every loading and
     * error display.
     */
    MvpView mvpView;

    public AbNetDelegate(Builder builder) {
        this.mBuilder = builder;
        this.mvpView = Builder.getMvpView(builder);
        this.mCompositeDisposable = Builder.getCompositeDisposable(builder);
        this.mContext = mBuilder.mContext;
        if (mContext != null) {
            this.mAppName = mContext.getResources().getString(app.res.R2.StringRes2.app_name);
        } else {
            this.mAppName = null;
        }
    }

    /**
     * Mutable settings; loadType and loadErrType start at MvpConfig.NONE and requestCode at -1
     * until set.
     */
    public static final class Builder {
        public int loadType = MvpConfig.NONE;
        public int loadErrType = MvpConfig.NONE;
        public boolean registerRxCallback = false;
        public int requestCode = -1;
        public Context mContext;
        private MvpView mMvpView;
        private CompositeDisposable mCompositeDisposable;
        private String mCtxTag;

        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * Besides storing the context, this passes baseUrl to RetrofitClient's setGlobalBaseUrl as
         * soon as the builder is made, before any delegate exists.
         */
        public Builder(String baseUrl, Context context) {
            mContext = context;
            RetrofitClient.Companion.setGlobalBaseUrl(baseUrl);
        }

        public static CompositeDisposable getCompositeDisposable(Builder builder) {
            return builder.mCompositeDisposable;
        }

        public static MvpView getMvpView(Builder builder) {
            return builder.mMvpView;
        }

        public void setCtxTag(String mCtxTag) {
            this.mCtxTag = mCtxTag;
        }

        /**
         * The view is stored before build() runs, so the constructor finds it when it copies it
         * out.
         */
        public AbNetDelegate build(MvpView mvpView) {
            this.mMvpView = mvpView;
            return build();
        }

        public Builder setCompositeDisposable(CompositeDisposable compositeDisposable) {
            this.mCompositeDisposable = compositeDisposable;
            return this;
        }

        public Builder setLoadErrType(int loadErrType) {
            this.loadErrType = loadErrType;
            return this;
        }

        public Builder setLoadType(int loadType) {
            this.loadType = loadType;
            return this;
        }

        /**
         * One-way switch: nothing on this builder turns it back off.
         */
        public void setRegisterRxCallback() {
            registerRxCallback = true;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public AbNetDelegate build() {
            return new AbNetDelegate(this);
        }
    }

    /**
     * Services come from the shared RetrofitClient instance, not from any state of this delegate.
     */
    public <T> T create(final Class<T> service) {
        return RetrofitClient.getInstance().createService(service);
    }

    /**
     * Of the two subscribeOn calls, the one nearest the source, Schedulers.io(), decides where
     * subscription runs; items are then observed on the main thread.
     */
    public <T> Observable<T> createObservable(Observable<T> observable) {

        return observable
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public <T> Observable<T> createObservableOnSubscribe(ObservableOnSubscribe<T> source) {
        return Observable.create(source)
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The timeout makes the stream fail with a TimeoutException whenever the source stays silent
     * longer than seconds. For example, with seconds = 10, a source silent for 10 seconds ends the
     * stream with an error.
     */
    public <T> Observable<T> createObservableOnSubscribe(ObservableOnSubscribe<T> source, long seconds) {
        return Observable.create(source)
                .subscribeOn(Schedulers.io())
                .timeout(seconds, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns null here, so reportLog appends the text "null" after its label unless a subclass
     * overrides this.
     */
    public String getExtras() {
        return null;
    }

    /**
     * Any text in sb is copied into the report and then sb is cleared, so the caller's buffer is
     * emptied. A null or empty sb is skipped.
     */
    public void reportLog(StringBuilder sb, Throwable e) {
        StringBuilder error = new StringBuilder();
        if (sb != null && sb.length() > 0) {
            error.append(sb).append("\n");
            sb.setLength(0);
        }
        error.append("扩展信息：").append(getExtras()).append("\n");
        // The logger is reached through the context from BaseUtils, not mContext, so reporting
        // does not depend on the builder's context.
        LogManager.Companion.getInstance(BaseUtils.getContext()).logCrash(error.toString(), e);
    }

    public <T> T parserData(Class<? extends T> clazz, String xml) {
        try {
            Serializer serializer = new Persister();
            // Every & is escaped only for the Persister attempt, e.g. "a&b" becomes "a&amp;b"; the
            // fallback reads the raw xml.
            String s = xml.replace("&", "&amp;");
            return serializer.read(clazz, s);
        } catch (Exception e) {
            // The fallback needs a no-argument constructor. Each declared field whose type
            // parserNode handles and whose tag is found gets set; the rest keep their defaults.
            try {
                Field[] fields;
                T t = clazz.newInstance();
                fields = clazz.getDeclaredFields();
                for (Field field : fields) {
                    field.setAccessible(true);
                    // Each tag is looked up twice, once to test and once to assign. For example,
                    // an int field named count with xml "<count>5</count>" is set to 5.
                    if (parserNode(xml, field.getType(), field.getName()) != null) {
                        field.set(t, parserNode(xml, field.getType(), field.getName()));
                    }
                }
                return t;
            } catch (IllegalAccessException | InstantiationException e1) {
                reportLog(null, e1);
                throw new IllegalStateException(e1);
            }
        }
    }

    /**
     * Takes the text between the first <node> and the first </node>, both compiled as regex
     * patterns. It converts that text for String, the boxed Integer, Long, Float and Boolean, and
     * int, float, boolean and long. A missing tag or any other type gives null.
     */
    private <T> T parserNode(String xml, Class<? extends T> clazz, String node) {
        String[] tags = new String[2];
        tags[0] = "<" + node + ">";
        tags[1] = "</" + node + ">";
        Pattern openPattern = Pattern.compile(tags[0]);
        Matcher openMatcher = openPattern.matcher(xml);
        Pattern closePattern = Pattern.compile(tags[1]);
        Matcher closeMatcher = closePattern.matcher(xml);
        // For xml "<id>42</id>" and node id, openMatcher.end() is 4 and closeMatcher.start() is 6,
        // so result is "42".
        if (openMatcher.find() && closeMatcher.find()) {
            int end = closeMatcher.start();
            int start = openMatcher.end();
            String result = xml.substring(start, end);
            // Exact class equality is used, so primitive and boxed types need separate branches;
            // double, short and the rest fall through to null.
            if (clazz.equals(String.class)) {
                return (T) result;
            }
            if (clazz.equals(Integer.class)) {
                return (T) Integer.valueOf(result);
            }
            if (clazz.equals(Long.class)) {
                return (T) Long.valueOf(result);
            }
            if (clazz.equals(Float.class)) {
                return (T) Float.valueOf(result);
            }
            if (clazz.equals(Boolean.class)) {
                return (T) Boolean.valueOf(result);
            }
            if (clazz.equals(int.class)) {
                return (T) Integer.valueOf(Integer.parseInt(result));
            }
            if (clazz.equals(float.class)) {
                return (T) Float.valueOf(Float.parseFloat(result));
            }
            if (clazz.equals(boolean.class)) {
                return (T) Boolean.valueOf(Boolean.parseBoolean(result));
            }
            if (clazz.equals(long.class)) {
                return (T) Long.valueOf(Long.parseLong(result));
            }
        }
        return null;
    }

    /**
     * The body is read inside create, so the blocking string() call runs on the io thread at
     * subscribe time. With logcat set, the raw body is logged under tag TAG.
     */
    public <T> Observable<T> rxJavaParserData(final Class<? extends T> clazz, final ResponseBody body, final boolean logcat) {
        return Observable.<T>create(emitter -> {
            String s = body.string();
            if (logcat) {
                Log.d("TAG", s);
            }
            // A parse exception thrown here reaches subscribers as onError, because
            // Observable.create routes exceptions from its source there.
            emitter.onNext(parserData(clazz, s));
            emitter.onComplete();

        }).subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same scheduling as createObservable, with no other operators.
     */
    public <T> Observable<T> start(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
