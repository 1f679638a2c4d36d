/*
 * Test screen for the ChatInput2 input bar. onCreateContent fills a list of five extension items,
 * initialises the input with the cache path, hands it the items with a click listener, and
 * registers a callback. onAfterCreate sets the title and a back icon that finishes the activity.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.braletia.chatinput.ChatInput2;
import com.braletia.chatinput.model.ChatExtensionItem;
import com.app.activity.BaseActivity;
import com.app.listener.ViewClickListener;
import com.app.util.FileUtil;
import com.bravatro.assemble.R;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends BaseActivity {

    private ChatInput2 chatInput;
    /**
     * Filled by initItems and handed to the input through setExtensionItems.
     */
    private List<ChatExtensionItem> items = new ArrayList<>();

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_test);
        super.onCreateContent(savedInstanceState);
        // The items must be in the list before setExtensionItems receives it. Calling initItems
        // again would append a second copy of each entry, since it only adds.
        initItems();
        chatInput = (ChatInput2) findViewById(R.id.chat_input);
        chatInput.init(this, FileUtil.getCachePath());
        chatInput.setExtensionItems(items, itemClickListener);
        chatInput.setCallback(new ChatInput2.ChatInputCallback() {
            @Override
            public void onSendMessage(int msgType, String content) {

            }

            @Override
            public void onHide() {

            }

            @Override
            public void onViewClick(View v) {

            }

            @Override
            public void onTextChanged(CharSequence text) {

            }

            @Override
            public void onShow() {

            }
        });
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle("输入框");
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                finish();
            }
        });
    }

    /**
     * Each item pairs a string key with an icon and a label resource. The list keeps insertion
     * order, so camera comes first and dice last.
     */
    public void initItems() {
        items.add(new ChatExtensionItem("camera", R.mipmap.icon_extension_camera,
                R.string.take_photo));
        items.add(new ChatExtensionItem("image", R.mipmap.icon_extension_image,
                R.string.image));
        items.add(new ChatExtensionItem("video_call",
                R.mipmap.icon_extension_video, R.string.video));
        items.add(new ChatExtensionItem("guessing_game", R.mipmap.icon_guessing_game, R.string.guessing_game));
        items.add(new ChatExtensionItem("dice", R.mipmap.icon_dice, R.string.dice));
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
        }
    };
}
