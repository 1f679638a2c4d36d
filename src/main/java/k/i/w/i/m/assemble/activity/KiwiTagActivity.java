package k.i.w.i.m.assemble.activity;

import android.text.TextUtils;

import com.app.model.protocol.bean.EditInfoB;

import app.api.EmoticonRepository;
import k.i.w.i.m.assemble.R;

/**
 * The tags, typed comma-separated (the server offers no list of tags), from the tags of the row
 * that the editor hands over.
 */
public class KiwiTagActivity extends KiwiTextFieldActivity {

    @Override
    protected int titleId() {
        return R.string.edit_tags;
    }

    @Override
    protected String currentText() {
        EditInfoB option = (EditInfoB) EmoticonRepository.getInstance().getTempData("edit_info_tmp", true);
        return TextUtils.join(",", option.getTagData().getList());
    }
}
