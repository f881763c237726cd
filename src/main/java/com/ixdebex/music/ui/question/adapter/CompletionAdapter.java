package com.ixdebex.music.ui.question.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixdebex.music.R;

/**
 * Holds one expected answer string per blank. Each row shows a 1-based index and an input field.
 */
public class CompletionAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    public CompletionAdapter() {
        super(R.layout.item_question_completion_answer
        );
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String s) {
        // The index is position + 1, so the first blank shows "1".
        baseViewHolder.setText(R.id.tv_index,baseViewHolder.getAdapterPosition()+1+"") ;
    }

    /**
     * Every blank must match its trimmed input. The first mismatch returns false, and an empty
     * list returns true.
     */
    public boolean checkAnswer() {
        for (int i = 0; i <getData().size(); i++) {
            TextView et_input = (TextView) getViewByPosition(i,R.id.et_input);
            if(getData().get(i).contains("|")){
               // "|" separates alternative correct answers
               boolean isRight = false;
               // "C|Do" accepts "C" or "Do". Only the whole string is trimmed, so spaces around
               // "|" stay part of an alternative.
               String[] rights = getData().get(i).trim().split("\\|");
               for (String right : rights) {
                   if (right.equals(et_input.getText().toString().trim())) {
                       isRight = true;
                   }
               }
               if (!isRight) {
                   return false;
               }
            }else{
                if(!getData().get(i).equals(et_input.getText().toString().trim())){
                    return false;
                }
            }

        }
        return true;
    }

}
