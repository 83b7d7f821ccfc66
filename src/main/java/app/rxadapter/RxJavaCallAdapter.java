/*
 * Turns a Retrofit Call into the reactive type that a service method asks for. adapt always starts
 * from a CallObservable, which runs the request with a blocking execute when subscribed. It then
 * wraps that stream as Result items, as bodies, or leaves the raw responses. Finally it converts
 * the stream to a Flowable, Single, Maybe or Completable when the matching flag is set.
 */
package app.rxadapter;

import java.lang.reflect.Type;

import javax.annotation.Nullable;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.internal.operators.flowable.FlowableFromObservable;
import io.reactivex.internal.operators.flowable.FlowableOnBackpressureLatest;
import io.reactivex.internal.operators.observable.ObservableIgnoreElementsCompletable;
import io.reactivex.internal.operators.observable.ObservableSingleMaybe;
import io.reactivex.internal.operators.observable.ObservableSingleSingle;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;

/**
 * 返回类型Call -> Observable响应解析
 */
public final class RxJavaCallAdapter<R> implements CallAdapter<R, Object> {
	public final Type responseType;
	public final boolean isFlowable;
	public final boolean isSingle;
	public final boolean isMaybe;
	public final boolean isCompletable;

	public final boolean isResult;
	public final boolean isBody;

	public RxJavaCallAdapter(Type responseType, @Nullable Scheduler scheduler, boolean isAsync, boolean isResult, boolean isBody,
			boolean isFlowable, boolean isSingle, boolean isMaybe, boolean isCompletable) {
		this.responseType = responseType;
		this.isResult = isResult;
		this.isBody = isBody;
		this.isFlowable = isFlowable;
		this.isSingle = isSingle;
		this.isMaybe = isMaybe;
		this.isCompletable = isCompletable;
	}

	@Override
	public Type responseType() {
		return responseType;
	}

	@Override
	public Object adapt(Call<R> call) {
		Observable<Response<R>> responseObservable = new CallObservable<>(call);

		Observable<?> observable;
		// isResult takes precedence over isBody; with neither set, subscribers receive the raw
		// Response objects.
		if (isResult) {
			observable = new ResultObservable<>(responseObservable);
		} else if (isBody) {
			observable = new BodyObservable<>(responseObservable);
		} else {
			observable = responseObservable;
		}

		// The flags are checked in the order Flowable, Single, Maybe, Completable, and the first
		// true one decides; the Flowable keeps only the latest item under backpressure.
		if (isFlowable) {
			FlowableFromObservable flowable = new FlowableFromObservable<>(observable);
			return new FlowableOnBackpressureLatest<>(flowable);
		}
		if (isSingle) {
			// The null default means an empty stream makes the Single fail instead of emitting a
			// fallback value.
			return new ObservableSingleSingle<>(observable, null);
		}
		if (isMaybe) {
			// The Maybe completes without a value on an empty stream and fails if more than one
			// item arrives.
			return new ObservableSingleMaybe<>(observable);
		}
		if (isCompletable) {
			// Items are discarded, so only completion or an error reaches the subscriber.
			return new ObservableIgnoreElementsCompletable(observable);
		}
		return observable;
	}
}
