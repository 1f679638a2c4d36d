package k.i.w.i.m.teenages.status;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.bravatro.kiwi.R;

import app.api.EmoticonRepository;

/**
 * The teen-mode reminder: the user can open the teen-mode settings or go on.
 */
public class TeenagersStatusDialogKiwi extends BaseDialog {

    public TeenagersStatusDialogKiwi(Context context, String roomId) {
        super(context, R.style.base_dialog);
        setContentView(R.layout.dialog_message);
        setCancelable(false);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.dlg_teenagers_title);
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.dlg_teenagers_content);
        ((TextView) findViewById(R.id.tv_cancel)).setText(R.string.dlg_got_it);
        ((TextView) findViewById(R.id.tv_confirm)).setText(R.string.dlg_teenagers_open);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                EmoticonRepository.getRouter().openTeenagers();
            }
        });
    }
}
