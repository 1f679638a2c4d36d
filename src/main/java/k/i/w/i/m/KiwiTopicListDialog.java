/*
 * Shows a bottom-anchored dialog, half the real window height, that lists TopicSquare items or an
 * empty-state text. Tapping a topic calls the registered TopicSelectListener and then dismisses
 * the dialog. The cancel text and outside taps also dismiss it. setSelectListener must be called
 * before the user can tap a topic.
 */
package k.i.w.i.m;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.TopicSquare;
import com.app.util.DisplayHelper;

import java.util.List;

import k.i.w.i.m.dynamiclist.R;

public class KiwiTopicListDialog extends BaseDialog{
    public TextView cancelView;
    public TextView emptyView;
    public RecyclerView topicRecyclerView;
    public TopicAdapter topicAdapter;

    public TopicSelectListener listener;

    public KiwiTopicListDialog(Context context) {
        // Uses the bottom_dialog style by default.
        this(context, R.style.bottom_dialog);
    }

    public KiwiTopicListDialog(Context context, int themeId) {
        super(context, themeId);
        setContentView(R.layout.dialog_topic_list);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        int windowRealHeight = DisplayHelper.getWindowRealHeight(context);
        // With a real window height of 1920 px, the dialog is 960 px tall and spans the full
        // width.
        lp.height = (int)(windowRealHeight*0.5) ;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

        // Both the back key and touches outside the dialog close it.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        cancelView = findViewById(R.id.tv_cancel);
        emptyView = findViewById(R.id.tv_empty);
        topicRecyclerView = findViewById(R.id.rv_topic);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        topicRecyclerView.setLayoutManager(layoutManager);
        topicAdapter = new TopicAdapter();
        topicRecyclerView.setAdapter(topicAdapter);
        // Field initializers run before the constructor body, so squareSelectListener and
        // cancelClickListener are already set when they are attached here.
        topicAdapter.setOnItemSelectListener(squareSelectListener);
        cancelView.setOnClickListener(cancelClickListener);
    }

    public View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_cancel) {
                KiwiTopicListDialog.this.dismiss();
            }
        }
    };

    public void showTopics(List<TopicSquare> squares){
        // A null or empty list only hides the RecyclerView; the adapter keeps whatever data it had
        // before.
        if(squares == null || squares.size()==0){
            setVisibility(emptyView,View.VISIBLE);
            setVisibility(topicRecyclerView,View.GONE);
        }else{
            setVisibility(emptyView,View.GONE);
            setVisibility(topicRecyclerView,View.VISIBLE);
            topicAdapter.setData(squares);
        }
    }

    public TopicAdapter.OnItemSelectListener squareSelectListener = new TopicAdapter.OnItemSelectListener(){
        @Override
        public void onItemSelected(TopicSquare squareBean) {
            // The listener is called before dismiss, and there is no null check, so
            // setSelectListener must come first.
            listener.onTopicSelected(squareBean);
            dismiss();
        }
    };

    public void setSelectListener(TopicSelectListener listener){
        this.listener = listener;
    }

    public interface TopicSelectListener{
        void onTopicSelected(TopicSquare topic);
    }
}
