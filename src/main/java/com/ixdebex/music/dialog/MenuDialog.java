/*
 * Shows a full-width list at the bottom of the screen with a cancel row. Tapping an item dismisses
 * the dialog and passes its position and object to the listener; tapping cancel dismisses and
 * calls onCancel. setList stores the same list the ArrayAdapter shows, so a list-view position
 * indexes the stored data directly.
 */
package com.ixdebex.music.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hjq.base.BaseDialog;
import com.ixdebex.music.R;

import java.util.Arrays;
import java.util.List;

/** A bottom list (each item shown by toString()) with a cancel row. */
public final class MenuDialog {

    /**
     * The raw ArrayAdapter and raw listener let one builder serve any item type, so the listener's
     * type parameter must match the list's element type.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final ListView mListView;
        private List<?> mData;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_menu);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setGravity(Gravity.BOTTOM);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);
            mListView = findViewById(R.id.lv_menu_list);
            mListView.setOnItemClickListener((parent, view, position, id) -> {
                dismiss();
                if (mListener != null) {
                    // mData is read here, so setList must come before items can be tapped; with no
                    // list set the list view has no adapter and no rows.
                    mListener.onSelected(getDialog(), position, mData.get(position));
                }
            });
            setOnClickListener(findViewById(R.id.tv_menu_cancel));
        }

        public Builder setList(String... data) {
            // Arrays.asList wraps the varargs array, so with setList("Edit", "Delete") position 1
            // maps to "Delete".
            return setList(Arrays.asList(data));
        }

        public Builder setList(List<?> data) {
            mData = data;
            // Each row shows the item's toString() in the platform's one-line layout.
            mListView.setAdapter(new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1, data));
            return this;
        }

        public Builder setListener(OnListener<?> listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            // Only the cancel row is registered for clicks, so every onClick here is a cancel.
            dismiss();
            if (mListener != null) {
                mListener.onCancel(getDialog());
            }
        }
    }

    public interface OnListener<T> {

        void onSelected(BaseDialog dialog, int position, T t);

        default void onCancel(BaseDialog dialog) {}
    }
}
