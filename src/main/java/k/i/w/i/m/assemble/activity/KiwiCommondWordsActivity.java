/*
 * Hosts a subclass of QuickCommonWordsFragment in fl_content and returns the tapped word with
 * RESULT_OK; leaving by the top-left view sets no result.
 */
package k.i.w.i.m.assemble.activity;

import android.content.Intent;
import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.FastWord;
import com.chat.topicgroup.commonwords.QuickCommonWordsFragment;

import k.i.w.i.m.assemble.R;

/**
 * The common words, listed as the chat helper sheet's tab lists them; a tap hands the word back
 * as "str".
 */
public class KiwiCommondWordsActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_commond_words);
        super.onCreateContent(savedInstanceState);
        setTitle(R.string.common_words);
        setViewOnClick(R.id.view_top_left, v -> finish());
        // Runs only on a fresh start: after recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, new WordsFragment()).commit();
        }
    }

    /**
     * Kept public and static so the system can recreate it without an outer instance.
     */
    public static class WordsFragment extends QuickCommonWordsFragment {
        @Override
        public void onFastWordClick(FastWord fastWord) {
            getActivity().setResult(RESULT_OK, new Intent().putExtra("str", fastWord.getContent()));
            getActivity().finish();
        }
    }
}
