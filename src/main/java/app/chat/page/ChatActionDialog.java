/*
 * Bottom-style dialog fragment that shows one chat's nickname and its pin, cancel-pin and delete
 * rows. The "nickname" and "top" arguments are read lazily on first use. onViewCreated fills the
 * nickname, shows exactly one of the pin and cancel-pin rows according to the top flag, and
 * attaches four listeners. A tap on the root dismisses the dialog, and the pin, cancel-pin and
 * delete rows send codes 1, 2 and 3 to the action handler reached through getPresenter. Views come
 * through an id cache that is emptied in onDestroyView.
 */
package app.chat.page;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.R;
import common.ui.base.action.ChatActionHandler;
import core.app.base.ui.fragment.BaseDialogFragment;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ChatActionDialog extends BaseDialogFragment {
    /**
     * Resolved on first getValue: requireArguments throws if the fragment has no arguments, and a
     * missing key gives the default nickname string.
     */
    public final Lazy nickname;
    /**
     * Resolved on first getValue from the "top" boolean argument; a missing key counts as false,
     * so the pin row is shown.
     */
    public final Lazy isTop;

    /**
     * Maps view id to view; stays null until the first lookup, and after a miss the stored value
     * is null, so that id is looked up again next time.
     */
    public HashMap viewCache;

    /**
     * Static access point the click listeners use to reach the base class's action handler for
     * this dialog.
     */
    public static final ChatActionHandler getPresenter(ChatActionDialog dialog) {
        return dialog.getActionHandler();
    }

    public ChatActionDialog() {
        nickname = LazyKt.lazy(new NicknameSupplier());
        isTop = LazyKt.lazy(new TopFlagSupplier());
    }

    @Override
    public void clearViewCache() {
        // Guards the case where no lookup ever happened and the map was never created.
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    // Looks a view up once and keeps it cached by id
    public View getViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            // Before the view exists or after it is destroyed there is no root, and null is
            // returned without touching the cache.
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            // The int id is boxed as the map key; get above uses the same boxing, so keys match.
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptied after the view is destroyed so a recreated view never receives views from the
        // old hierarchy.
        clearViewCache();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.chat_action_dialog;
    }

    @Override
    public int getStyleResId() {
        return R.style.ChatActionDialogStyle;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);

        FrameLayout rootView = (FrameLayout) getViewById(R.id.rootView);
        if (rootView != null) {
            // The root tap closes the dialog; 500 ms of unclickability stops a double tap from
            // dismissing twice.
            rootView.setOnClickListener(new ChatActionPinClickListener(rootView, true, rootView, 500L, this));
        }

        TextView textView = (TextView) getViewById(R.id.nicknameTextView);
        // Fails with an exception if the layout lacks nicknameTextView, instead of failing later
        // on setText.
        Intrinsics.checkNotNullExpressionValue(textView, "nicknameTextView");
        textView.setText((String) nickname.getValue());
        TextView textView2 = (TextView) getViewById(R.id.pinTopThisChat);
        Intrinsics.checkNotNullExpressionValue(textView2, "pinTopThisChat");
        // The pin and cancel rows always have opposite visibility (0 is VISIBLE, 8 is GONE). When
        // the chat is pinned (top is true), the cancel row shows and the pin row is gone.
        textView2.setVisibility(((Boolean) isTop.getValue()) ? View.GONE : View.VISIBLE);
        TextView textView3 = (TextView) getViewById(R.id.cancelTopThisChat);
        Intrinsics.checkNotNullExpressionValue(textView3, "cancelTopThisChat");
        textView3.setVisibility(((Boolean) isTop.getValue()) ? View.VISIBLE : View.GONE);
        // The same pin row as above, served from the cache this time.
        TextView pinTopButton = (TextView) getViewById(R.id.pinTopThisChat);
        if (pinTopButton != null) {
            pinTopButton.setOnClickListener(new ChatActionTopClickListener(pinTopButton, true, pinTopButton, 500L, this));
        }
        TextView cancelTopButton = (TextView) getViewById(R.id.cancelTopThisChat);
        if (cancelTopButton != null) {
            cancelTopButton.setOnClickListener(new ChatActionCancelTopClickListener(cancelTopButton, true, cancelTopButton, 500L, this));
        }
        TextView deleteButton = (TextView) getViewById(R.id.deleteThisChat);
        if (deleteButton != null) {
            deleteButton.setOnClickListener(new ChatActionDeleteClickListener(deleteButton, true, deleteButton, 500L, this));
        }
    }

    private final class NicknameSupplier extends Lambda implements Function0 {
        NicknameSupplier() {
            super(0);
        }

        @Override
        public Object invoke() {
            // getString returns null when "nickname" was not supplied, which selects the default
            // string below.
            String value = ChatActionDialog.this.requireArguments().getString("nickname");
            return value == null ? ChatActionDialog.this.getString(R.string.chat_default_nickname) : value;
        }
    }

    private final class TopFlagSupplier extends Lambda implements Function0 {
        TopFlagSupplier() {
            super(0);
        }

        @Override
        public Boolean invoke() {
            // getBoolean returns false when "top" is absent.
            return ChatActionDialog.this.requireArguments().getBoolean("top");
        }
    }
}
