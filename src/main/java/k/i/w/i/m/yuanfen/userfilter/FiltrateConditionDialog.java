/*
 * Bottom-style dialog that lists user filter options, remembers the title of the last tapped
 * option and, on confirm, hands that title to the presenter to save. The presenter supplies the
 * options through onUserOption, which fills the adapter. Taps arrive in itemCallback and are
 * stored in selectedTitle, the only state the list and the buttons share. onConfirm reports the
 * title to the caller's listener and closes the dialog.
 */
package k.i.w.i.m.yuanfen.userfilter;

import callback.PluginCheckCallback;

import filtrate.FiltrateConditionPresenter;
import filtrate.ClickListener;
import filtrate.FilterAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dialog.BaseDialog;
import com.app.dialog.TwoButtonDialog;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.UserFilter;
import com.bravatro.kiwi.R;

public class FiltrateConditionDialog extends BaseDialog implements View.OnClickListener, ClickListener {

    public RecyclerView filterList;
    public FilterAdapter adapter;

    public TwoButtonDialog.ResultListener listener;
    public FiltrateConditionPresenter presenter;
    public String selectedTitle;

    /**
     * Tap handler for the adapter's items. The Object it receives is cast to UserFilterItem, so
     * any other type throws ClassCastException. A null item leaves the previous selection in
     * place.
     */
    public PluginCheckCallback itemCallback = new PluginCheckCallback() {
        @Override
        public void onItemSelected(Object data) {

        }

        @Override
        public boolean onItemClick(Object data) {
            UserFilter.UserFilterItem item = (UserFilter.UserFilterItem) data;
            if(item != null) {
                selectedTitle = item.getTitle();
            }
            return false;
        }
    };

    public FiltrateConditionDialog(Context context, TwoButtonDialog.ResultListener listener) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_filtrate_condition);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Setting both dimensions to MATCH_PARENT makes the dialog window cover the whole screen.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        this.listener = listener;
        filterList = (RecyclerView) findViewById(R.id.recyclerView);
        filterList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new FilterAdapter(context, itemCallback);
        filterList.setAdapter(adapter);
        // presenter is only assigned inside getPresenter, so that method must have run before this
        // line.
        presenter.init();

        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.view_line).setOnClickListener(this);

    }

    @Override
    public void onConfirm() {
        if(listener != null) {
            // The first argument is always an empty string; the chosen title goes in the second.
            listener.onResult("", selectedTitle);
        }
        dismiss();
    }

    @Override
    public void onUserOption(UserOptionP p) {
        if(adapter != null) {
            adapter.setData(p.getUser_filter());
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_confirm) {
            // Nothing is saved until an option has been tapped. An empty or null title only shows
            // an error toast and keeps the dialog open.
            if(TextUtils.isEmpty(selectedTitle)) {
                showToast("出错啦！重新选一下试试吧");
            } else {
                presenter.saveFilter(selectedTitle);
            }
        } else if(v.getId() == R.id.iv_close || v.getId() == R.id.view_line){
            dismiss();
        }
    }

    @Override
    public FiltrateConditionPresenter getPresenter() {
        if(presenter == null) {
            presenter = new FiltrateConditionPresenter(this);
        }
        return presenter;
    }
}
