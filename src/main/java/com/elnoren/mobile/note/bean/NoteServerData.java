/*
 * Holds a note as its fields arrive from the server and carries it between components as a
 * Parcelable. writeToParcel and the Parcel constructor write and read the fields in the same
 * order, and CREATOR rebuilds instances through that constructor. convertToNoteData turns the data
 * into a Note, moving title, content, image URLs and attachments into an EditorData.
 */
package com.elnoren.mobile.note.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.editor.bean.EditorData;
import com.elnoren.mobile.editor.util.ContentConverter;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 转换数据
 */
public class NoteServerData implements Parcelable {
    private String cid;
    private String title;
    private String content;
    private String intro;
    private String content_imgs;
    /**
     * Image objects; convertToNoteData keeps only their URLs.
     */
    private List<NoteImage> imgs;
    private long createTime;
    private long updateTime;
    private String notebookCid;
    private int top;
    private int version;
    private int type;
    private String source_circleId;
    private String source_createrId;
    private String source_topicId;
    private String url;
    private String cardURL;
    /**
     * May be null. It is written and read as a typed list and passed to the editor data as it is.
     */
    private ArrayList<Attachment> attachment;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getContent_imgs() {
        return content_imgs;
    }

    public void setContent_imgs(String content_imgs) {
        this.content_imgs = content_imgs;
    }

    public List<NoteImage> getImgs() {
        return imgs;
    }

    public void setImgs(List<NoteImage> imgs) {
        this.imgs = imgs;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getNotebookCid() {
        return notebookCid;
    }

    public void setNotebookCid(String notebookCid) {
        this.notebookCid = notebookCid;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSource_circleId() {
        return source_circleId;
    }

    public void setSource_circleId(String source_circleId) {
        this.source_circleId = source_circleId;
    }

    public String getSource_createrId() {
        return source_createrId;
    }

    public void setSource_createrId(String source_createrId) {
        this.source_createrId = source_createrId;
    }

    public String getSource_topicId() {
        return source_topicId;
    }

    public void setSource_topicId(String source_topicId) {
        this.source_topicId = source_topicId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCardURL() {
        return cardURL;
    }

    public void setCardURL(String cardURL) {
        this.cardURL = cardURL;
    }

    public ArrayList<Attachment> getAttachment() {
        return attachment;
    }

    public void setAttachment(ArrayList<Attachment> attachment) {
        this.attachment = attachment;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes here must match the reads in the Parcel constructor exactly. Adding,
        // removing or reordering a field on one side only shifts every later read onto the wrong
        // data.
        dest.writeString(this.cid);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.intro);
        dest.writeString(this.content_imgs);
        // writeTypedList accepts null, and createTypedArrayList then returns null, so a missing
        // list comes back as null rather than empty.
        dest.writeTypedList(this.imgs);
        dest.writeLong(this.createTime);
        dest.writeLong(this.updateTime);
        dest.writeString(this.notebookCid);
        dest.writeInt(this.top);
        dest.writeInt(this.version);
        dest.writeInt(this.type);
        dest.writeString(this.source_circleId);
        dest.writeString(this.source_createrId);
        dest.writeString(this.source_topicId);
        dest.writeString(this.url);
        dest.writeString(this.cardURL);
        dest.writeTypedList(this.attachment);
    }

    /**
     * Empty constructor for building an instance through the setters.
     */
    public NoteServerData() {
    }

    protected NoteServerData(Parcel in) {
        this.cid = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.intro = in.readString();
        this.content_imgs = in.readString();
        // NoteImage.CREATOR and Attachment.CREATOR must read back exactly what each element's
        // writeToParcel wrote.
        this.imgs = in.createTypedArrayList(NoteImage.CREATOR);
        this.createTime = in.readLong();
        this.updateTime = in.readLong();
        this.notebookCid = in.readString();
        this.top = in.readInt();
        this.version = in.readInt();
        this.type = in.readInt();
        this.source_circleId = in.readString();
        this.source_createrId = in.readString();
        this.source_topicId = in.readString();
        this.url = in.readString();
        this.cardURL = in.readString();
        this.attachment = in.createTypedArrayList(Attachment.CREATOR);
    }

    public static final Parcelable.Creator<NoteServerData> CREATOR = new Parcelable.Creator<NoteServerData>() {
        @Override
        public NoteServerData createFromParcel(Parcel source) {
            return new NoteServerData(source);
        }

        @Override
        public NoteServerData[] newArray(int size) {
            return new NoteServerData[size];
        }
    };

    /**
     * intro, content_imgs, cardURL and the three source fields are not copied into the Note.
     */
    public Note convertToNoteData(Context context) {
        Note note = new Note();
        note.setCid(cid);
        note.setTop(top);
        note.setVersion(version);
        note.setNotebookCid(notebookCid);
        note.setType(type);
        note.setShareUrl(url);
        note.setCreateTime(createTime);
        note.setUpdateTime(updateTime);
        EditorData editorData = new EditorData();
        // The image list is set only when imgs has at least one entry; null or empty leaves the
        // editor data's list untouched. Example: two images give a list of their two URLs in the
        // same order.
        if (imgs != null && imgs.size() > 0) {
            ArrayList<String> images = new ArrayList<>();
            for (NoteImage img : imgs) {
                images.add(img.getImgUrl());
            }
            editorData.setImgList(images);
        }
        editorData.setAttachmentList(attachment);
        editorData.setTitle(title);
        // Content conversion runs after the images, attachments and title are stored, so the
        // converter receives an EditorData that already holds them, along with the raw content
        // string.
        editorData.setContent(ContentConverter.getInstance(context).convertContent(editorData, content));
        // The editor data's id is the same cid as the note's.
        editorData.setId(cid);
        note.setEditorData(editorData);
        return note;
    }
}
