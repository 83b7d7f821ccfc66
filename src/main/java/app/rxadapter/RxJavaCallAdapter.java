package app.rxadapter;

import java.lang.reflect.Type;

import javax.annotation.Nullable;

import e1.m_2;

import n0.f_2;
import n0.i_2;

/**
 * 返回类型Call -> Observable响应解析
 */
public final class RxJavaCallAdapter<R> implements e1.c_2<R, Object> {
	public final Type responseType;
	public final boolean isFlowable;
	public final boolean isSingle;
	public final boolean isMaybe;
	public final boolean isCompletable;

	public final boolean isResult;
	public final boolean isBody;

	public RxJavaCallAdapter(Type resultType, @Nullable i_2 scheduler, boolean isAsync, boolean isResult, boolean isBody,
			boolean isFlowable, boolean isSingle, boolean isMaybe, boolean isCompletable) {
		this.responseType = resultType;
		this.isResult = isResult;
		this.isBody = isBody;
		this.isFlowable = isFlowable;
		this.isSingle = isSingle;
		this.isMaybe = isMaybe;
		this.isCompletable = isCompletable;
	}

	@Override
	public Type a() {
		return responseType;
	}

	@Override
	public Object a(e1.b_2<R> call) {
		f_2<m_2<R>> responseObservable = new CallObservable<>(call);

		f_2<?> observable;
		// isResult wins over isBody; with neither set, raw responses are emitted.
		if (isResult) {
			observable = new ResultObservable<>(responseObservable);
		} else if (isBody) {
			observable = new BodyObservable<>(responseObservable);
		} else {
			observable = responseObservable;
		}

		// Only the first set flag, in the order flowable, single, maybe, completable, takes
		// effect; with none set the stream is returned unchanged.
		if (isFlowable) {
			v0.e_2 flowable = new v0.e_2<>(observable);
			return new v0.i_2<>(flowable);
		}
		if (isSingle) {
			return new w0.c_2<>(observable, null);
		}
		if (isMaybe) {
			return new w0.b_2<>(observable);
		}
		if (isCompletable) {
			return new w0.a_2(observable);
		}
		return observable;
	}
}
