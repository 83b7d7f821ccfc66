/*
 * Handles only Observable return types and builds an RxJavaCallAdapter for the type argument. For
 * any other return type it returns null, which leaves that type to other factories.
 */
package app.rxadapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

import io.reactivex.Observable;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * 创建RxJavaCallAdapter: ApiService declares Observable<bean> only, which emits the answer's body.
 */
public final class RxJavaCallAdapterFactory extends CallAdapter.Factory {

	@Override
	public @Nullable CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
		if (getRawType(returnType) != Observable.class) {
			return null;
		}
		// For Observable<Bean> this yields Bean, and a wildcard such as ? extends Bean also
		// becomes Bean.
		Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
		return new RxJavaCallAdapter(responseType, null, false, false, true, false, false, false, false);
	}
}
