/*
 * Shows the expected answers of a fill-in-the-blank question, one row per blank, and keeps what
 * the user types into each row. Each view holder gets one text watcher when it is created. The
 * watcher writes every edit into inputs under the row's adapter position. convert puts that text
 * back when a recycled row is bound. checkAnswer then compares the stored text with each expected
 * answer.
 */
package com.ixdebex.music.ui.question.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixdebex.music.R;

public class CompletionAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /** The typed text of each blank by position; rows are reused, so the text is kept here. */
    private final SparseArray<String> inputs = new SparseArray<>();

    public CompletionAdapter() {
        super(R.layout.item_question_completion_answer
        );
    }

    @Override
    protected void onItemViewHolderCreated(@NonNull BaseViewHolder viewHolder, int viewType) {
        ((TextView) viewHolder.getView(R.id.et_input)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keyed by the holder's current adapter position, so the text stays with the blank
                // and not with the reused view.
                inputs.put(viewHolder.getAdapterPosition(), s.toString());
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String s) {
        // Rows are numbered from 1: position 0 shows "1".
        baseViewHolder.setText(R.id.tv_index,baseViewHolder.getAdapterPosition()+1+"") ;
        // A blank that was never typed in shows "".
        baseViewHolder.setText(R.id.et_input, inputs.get(baseViewHolder.getAdapterPosition(), ""));
    }

    /**
     * Returns false at the first blank that does not match, and true for an empty list. Input is
     * trimmed. An expected answer without "|" is compared whole, exactly and case-sensitively.
     */
    public boolean checkAnswer() {
        for (int i = 0; i <getData().size(); i++) {
            String input = inputs.get(i, "");
            if(getData().get(i).contains("|")){
               // "|" separates alternative correct answers
               boolean isRight = false;
               // The regex escapes "|" because a bare "|" means alternation. For example, "C|Do"
               // splits into "C" and "Do", so the input " Do " matches once trimmed.
               String[] rights = getData().get(i).trim().split("\\|");
               for (String right : rights) {
                   if (right.equals(input.trim())) {
                       isRight = true;
                   }
               }
               if (!isRight) {
                   return false;
               }
            }else{
                if(!getData().get(i).equals(input.trim())){
                    return false;
                }
            }

        }
        return true;
    }

}
