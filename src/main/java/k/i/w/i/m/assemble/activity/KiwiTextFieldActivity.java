package k.i.w.i.m.assemble.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.app.activity.BaseActivity;

import k.i.w.i.m.assemble.R;

/**
 * A profile editor's page for one field (nickname, monologue, occupation, tags): a field with the
 * current text; saving hands the text back as "str", back leaves without a result.
 */
public abstract class KiwiTextFieldActivity extends BaseActivity {

    protected abstract int titleId();

    /**
     * The text the field starts with.
     */
    protected abstract String currentText();

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kiwi_text_field);
        super.onCreateContent(savedInstanceState);
        setTitle(titleId());
        final EditText field = findViewById(R.id.et_content);
        field.setText(currentText());
        setViewOnClick(R.id.view_top_left, v -> finish());
        setRightText(R.string.save, v -> {
            setResult(RESULT_OK, new Intent().putExtra("str", field.getText().toString()));
            finish();
        });
    }
}
