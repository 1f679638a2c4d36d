/*
 * Holds one post and the counts shown under it. Most accessors pass the stored values straight
 * through. The like count is the exception: it is stored as an int but read back as text for
 * display. Two helpers work from video_url alone: one tells whether the post is a video, and the
 * other packs that address into a VideoForm for the player.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.app.model.form.VideoForm;
import com.app.model.protocol.BaseProtocol;

/**
 * A post: its author, text, pictures or video, and how many liked and commented on it, with
 * whether the signed-in user liked it.
 */
public class Dynamic extends BaseProtocol {
    private String id;
    private User user;
    private String content;
    private String video_url;
    private String video_cover;
    private int like_num;
    private int comment_num;
    private boolean is_like;
    private String created_at_text;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideo_cover() {
        return video_cover;
    }

    public void setVideo_cover(String video_cover) {
        this.video_cover = video_cover;
    }

    /**
     * The count as the like button shows it.
     */
    public String getLike_num() {
        // String.valueOf turns the stored int into text, so 12 reads "12" and an unset count reads
        // "0". A caller that needs to add or subtract must keep its own int, because no int getter
        // exists for this field.
        return String.valueOf(like_num);
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public boolean isIs_like() {
        return is_like;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public String getCreated_at_text() {
        return created_at_text;
    }

    public void setCreated_at_text(String created_at_text) {
        this.created_at_text = created_at_text;
    }

    public boolean isVideo() {
        // TextUtils.isEmpty treats null and "" alike, so a post counts as a video only when
        // video_url has at least one character. A cover alone does not make it one.
        return !TextUtils.isEmpty(video_url);
    }

    public VideoForm getVideoForm() {
        // Each call builds a new form holding only the url; video_cover is not carried over.
        // Changing the returned form never writes back to this post.
        VideoForm form = new VideoForm();
        form.url = video_url;
        return form;
    }
}
