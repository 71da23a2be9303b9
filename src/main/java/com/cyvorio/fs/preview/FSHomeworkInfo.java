/*
 * Turns the people who handed in an oral homework into one flat list of preview items, one item
 * per audio, video or picture they attached. Each item keeps who handed it in, its index within
 * that submission and how many resources the submission has in all. Within a submission the audio
 * comes first, then the videos, then the pictures.
 */
package com.cyvorio.fs.preview;

import android.text.TextUtils;

import com.cyvorio.fs.bean.ImageItem;
import com.cyvorio.fs.bean.parent.FS_OnlineParentOralworkDetailInfo;
import com.cyvorio.fs.bean.parent.FS_ParentDetailContentInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FSHomeworkInfo implements Serializable{

    /**
     * Filled from the submitter's oralId, not from a separate user id.
     */
    public String   userId;//用户Id

    public String   userName;//用户名字

    public String   userHeadUrl;//用户头像

    /**
     * The same value on every item from one submission. It counts the audio as 1 if its URL is
     * non-empty, plus the video and picture list sizes.
     */
    public int      totalCountOfRes; //该条提交的记录，资源总数

    /**
     * Zero-based and continuous across resource types. For example, audio plus 2 videos plus 3
     * pictures gives audio 0, videos 1–2 and pictures 3–5; without audio the videos are 0–1 and
     * the pictures 2–4.
     */
    public int      indexOfRes; //在所有资源中的位置

    /**
     * Index of the submitter in the list passed to getHomeworkInfoList.
     */
    public int      indexOfHomesworks;//该条提交的位置

    /**
     * The list and each commitor's contentInfo must be non-null, because they are dereferenced
     * without checks. A submission with no resources adds nothing. A null media list is treated as
     * empty.
     */
    public static ArrayList<FSHomeworkInfo> getHomeworkInfoList(List<FS_OnlineParentOralworkDetailInfo.Commitor> list) {
        ArrayList<FSHomeworkInfo> infoList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            FS_OnlineParentOralworkDetailInfo.Commitor commitor = list.get(i);
            FS_ParentDetailContentInfo contentInfo = commitor.contentInfo;
            // Uses the same isEmpty test as the block below, so totalCount matches the items
            // actually added.
            int audioCount = TextUtils.isEmpty(contentInfo.audioUrl) ? 0 : 1;
            int picCount = contentInfo.picList != null ? contentInfo.picList.size() : 0;
            int videoCount = contentInfo.videoList != null ? contentInfo.videoList.size() : 0;
            int totalCount = audioCount + picCount + videoCount;

            if (!TextUtils.isEmpty(contentInfo.audioUrl)) {
                FSHomeworkAudioInfo audioItem = new FSHomeworkAudioInfo();
                audioItem.userId = commitor.oralId;
                audioItem.userName = commitor.parentName;
                audioItem.userHeadUrl = commitor.headPic;
                audioItem.totalCountOfRes = totalCount;
                audioItem.indexOfRes = 0;
                audioItem.audioUrl = contentInfo.audioUrl;
                audioItem.duration = contentInfo.audioTime;
                audioItem.indexOfHomesworks = i;

                infoList.add(audioItem);
            }

            if (contentInfo.videoList != null) {
                for (int j = 0; j < contentInfo.videoList.size(); j++) {
                    ImageItem video = contentInfo.videoList.get(j);
                    FSHomeworkVideoInfo videoItem = new FSHomeworkVideoInfo();
                    videoItem.userId = commitor.oralId;
                    videoItem.userName = commitor.parentName;
                    videoItem.userHeadUrl = commitor.headPic;
                    videoItem.totalCountOfRes = totalCount;
                    // Offset by audioCount so videos follow the audio entry when there is one.
                    videoItem.indexOfRes = audioCount + j;
                    videoItem.videoUrl = video.getPath();
                    videoItem.thumbUrl = video.thumbnail;
                    videoItem.indexOfHomesworks = i;

                    infoList.add(videoItem);
                }
            }

            if (contentInfo.picList != null) {
                for (int j = 0; j < contentInfo.picList.size(); j++) {
                    String imgUrl = contentInfo.picList.get(j);
                    FSHomeworkPicInfo picItem = new FSHomeworkPicInfo();
                    picItem.userId = commitor.oralId;
                    picItem.userName = commitor.parentName;
                    picItem.userHeadUrl = commitor.headPic;
                    picItem.totalCountOfRes = totalCount;
                    // Pictures come after the audio and all videos of the same submission.
                    picItem.indexOfRes = audioCount + videoCount + j;
                    picItem.indexOfHomesworks = i;
                    picItem.picUrl = imgUrl;

                    infoList.add(picItem);
                }
            }
        }

        return infoList;
    }

}
