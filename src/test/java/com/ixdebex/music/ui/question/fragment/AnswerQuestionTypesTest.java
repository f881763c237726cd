package com.ixdebex.music.ui.question.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.ixdebex.music.R;
import com.ixdebex.music.widget.ToneStaffView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnswerQuestionTypesTest {

    @Test
    public void tone() {
        QuestionPage p = QuestionPage.open(QuestionPage.TONE);
        for (int i = 0; i < 15; i++) {
            p.go(i);
            System.out.println("PAGE " + i + " " + p.fragment.getClass().getSimpleName() + " " + p.bean().getAnswer() + " extra=" + p.bean().getExtra());
        }
        p.go(QuestionPage.TONE);
        p.keys("1", "3", "10", "5", "8", "ok");
        p.assertAnswered(true, 5);
    }
}
