/*
 * After creation the presenter fetches the reasons and calls showReasons to fill a radio group.
 * Submit reads the checked button's text and hands it, with the screen's UserForm param, to the
 * presenter, which closes the screen once the report is accepted.
 */
package com.moudle.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.app.activity.BaseWidget;
import com.app.model.form.UserForm;
import com.bravatro.assemble.R;

import java.util.List;

import mvp.BasePresenter;
import ui.BaseView;

/**
 * The report screen: the reasons from the server to choose one from, and a submit button that
 * reports the user of the screen's form with it.
 */
public class ReportWidget extends BaseWidget implements BaseView {
    private ReportPresenter presenter;

    public ReportWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new ReportPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_report);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.tv_submit, new OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioGroup reasons = findViewById(R.id.rg_reasons);
                // With nothing checked the group returns -1, and looking up id -1 gives null, so
                // the user is asked to choose a reason and nothing is sent.
                RadioButton chosen = findViewById(reasons.getCheckedRadioButtonId());
                if (chosen == null) {
                    showToast("请选择举报原因");
                    return;
                }
                presenter.report((UserForm) getParam(), chosen.getText().toString());
            }
        });
    }

    @Override
    protected void onAfterCreate() {
        presenter.loadReasons();
    }

    public void showReasons(List<String> reasons) {
        RadioGroup group = findViewById(R.id.rg_reasons);
        // Previous buttons are removed so a second load does not add duplicates.
        group.removeAllViews();
        for (String reason : reasons) {
            RadioButton button = new RadioButton(getContext());
            // Each button gets a unique id, which the radio group uses to report the checked
            // button.
            button.setId(View.generateViewId());
            button.setText(reason);
            group.addView(button);
        }
    }
}
