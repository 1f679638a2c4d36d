/*
 * Shows a group's members of one sex, fetched once from the members endpoint and drawn by an
 * inline adapter over the users list. newInstance stores the group id and sex both in fields and
 * in the argument bundle. onCreateContent builds the list view and its adapter. onFirstLoad reads
 * the arguments back, posts the request and refills the shared list. The adapter reads users
 * directly, so every change to the list must be followed by notifyDataSetChanged, as the callback
 * does.
 */
package com.draviria.groupchat.members;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.controller.router.FunctionRouter;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.draviria.groupchat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A page of a group's members of one sex, as the server lists them; a tap opens the member's page.
 */
public class MemberListFragment extends BaseFragment {
    private int groupId;
    private String sex;
    /**
     * The list the adapter reads by reference. It is filled only in the request callback and
     * cleared before each fill.
     */
    private final List<User> users = new ArrayList<>();
    private RecyclerView recyclerView;

    public static MemberListFragment newInstance(int groupId, String sex) {
        MemberListFragment fragment = new MemberListFragment();
        fragment.groupId = groupId;
        fragment.sex = sex;
        // The bundle survives the system recreating the fragment, when the plain fields set above
        // are lost. onFirstLoad restores the fields from it.
        Bundle args = new Bundle();
        args.putInt("group_id", groupId);
        args.putString("sex", sex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_group_members);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // This is an anonymous subclass because RecyclerView.ViewHolder is abstract. The
                // row is inflated with attachToRoot false, so the RecyclerView attaches it itself.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_member, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final User user = users.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tv_nickname)).setText(user.getNickname());
                // The listener captures this row's user and is replaced on every bind, so a
                // recycled row opens the member it now shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FunctionRouter.getInstance().openUserDetailById(user.getId());
                    }
                });
            }

            @Override
            public int getItemCount() {
                return users.size();
            }
        });
    }

    @Override
    public void onFirstLoad() {
        // The arguments win over the fields. This covers a recreated fragment whose fields are
        // back to 0 and null.
        Bundle args = getArguments();
        if (args != null) {
            groupId = args.getInt("group_id");
            sex = args.getString("sex");
        }
        Map<String, Object> fields = new HashMap<>();
        fields.put("group_id", groupId);
        fields.put("sex", sex);
        HTTPCaller.Instance().post("/api/groupchat/members", fields, UserListP.class, new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP answer) {
                // A null or failed answer, or a view not built yet (recyclerView still null),
                // returns here and leaves the earlier list as it was.
                if (answer == null || !answer.isSuccess() || recyclerView == null) {
                    return;
                }
                // Clearing and then adding replaces the list. A successful answer with null users
                // gives an empty list.
                users.clear();
                if (answer.getUsers() != null) {
                    users.addAll(answer.getUsers());
                }
                recyclerView.getAdapter().notifyDataSetChanged();
                // Whether the list is empty is passed as the flag for the tv_empty view.
                setVisibility(R.id.tv_empty, users.isEmpty());
            }
        });
    }
}
