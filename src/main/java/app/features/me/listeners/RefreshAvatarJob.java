/*
 * This coroutine body writes a new avatar URL into the view model's userInfoRich LiveData. The
 * view model and URL are fixed when the job is constructed. create and invoke each build a fresh
 * job carrying the same pair with a new completion, and invokeSuspend performs the write without
 * suspending.
 */
package app.features.me.listeners;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.MutableLiveData;

import pub.fury.im.features.user.UserInfoRich;

@DebugMetadata(c = "com.bxsk.android.features.me.ProfileEditViewModel$refreshAvatar$1", f = "ProfileEditViewModel.kt", l = {}, m = "invokeSuspend")
public final class RefreshAvatarJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ProfileEditViewModel viewModel;
    public final String url;

    public RefreshAvatarJob(ProfileEditViewModel viewModel, String url, Continuation completion) {
        super(2, completion);
        this.viewModel = viewModel;
        this.url = url;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        Intrinsics.checkNotNullParameter(completion, "completion");
        // The copy keeps viewModel and url, so a relaunched job writes the same avatar.
        return (Continuation<Unit>) (Continuation) new RefreshAvatarJob(this.viewModel, this.url, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        Continuation who = (Continuation) completion;
        Intrinsics.checkNotNullParameter(who, "completion");
        // This runs the fresh job's body at once; since nothing suspends, the result is always
        // Unit.
        return new RefreshAvatarJob(this.viewModel, this.url, who).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        ResultKt.throwOnFailure($result);
        MutableLiveData<UserInfoRich> userInfoRich = this.viewModel.userInfoRich;
        UserInfoRich value = userInfoRich.getValue();
        // 只修改必要的字段(avatar)
        userInfoRich.setValue(value != null ? UserInfoRich.copyWith(value, 0L, null, this.url, 0, 0, false, false, false, false, false, 0, false, false, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, false, null, null, false, false, false, false, false, false, null, 0, null, null, null, null, 0, 0, null, false, null, null, -5, 131071) : null);
        return Unit.INSTANCE;
    }
}
