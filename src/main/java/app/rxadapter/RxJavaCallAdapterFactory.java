package app.rxadapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import javax.annotation.Nullable;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 创建RxJavaCallAdapter: Observable, Flowable, Single, Maybe or Completable of a body, of a
 * Response or of a Result.
 */
public final class RxJavaCallAdapterFactory extends CallAdapter.Factory {

	@Override
	public @Nullable CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
		Class<?> rawType = getRawType(returnType);
		if (rawType == Completable.class) {
			// A Completable has no item: the body is read and dropped.
			return new RxJavaCallAdapter(Void.class, null, false, false, true, false, false, false, true);
		}
		boolean isFlowable = rawType == Flowable.class;
		boolean isSingle = rawType == Single.class;
		boolean isMaybe = rawType == Maybe.class;
		if (rawType != Observable.class && !isFlowable && !isSingle && !isMaybe) {
			return null;
		}
		if (!(returnType instanceof ParameterizedType)) {
			throw new IllegalStateException(rawType.getSimpleName() + " return type must be parameterized as "
					+ rawType.getSimpleName() + "<Foo> or " + rawType.getSimpleName() + "<? extends Foo>");
		}

		boolean isResult = false;
		boolean isBody = false;
		Type responseType;
		Type observableType = getParameterUpperBound(0, (ParameterizedType) returnType);
		Class<?> rawObservableType = getRawType(observableType);
		if (rawObservableType == Response.class || rawObservableType == Result.class) {
			if (!(observableType instanceof ParameterizedType)) {
				throw new IllegalStateException(rawObservableType.getSimpleName() + " must be parameterized as "
						+ rawObservableType.getSimpleName() + "<Foo> or " + rawObservableType.getSimpleName() + "<? extends Foo>");
			}
			responseType = getParameterUpperBound(0, (ParameterizedType) observableType);
			isResult = rawObservableType == Result.class;
		} else {
			responseType = observableType;
			isBody = true;
		}
		return new RxJavaCallAdapter(responseType, null, false, isResult, isBody, isFlowable, isSingle, isMaybe, false);
	}
}
