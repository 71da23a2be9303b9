/*
 * Static helpers built on mp4parser that join, split, crop and mux audio and video files. Most
 * methods read their inputs into Movie or AACTrackImpl objects and pick tracks by handler type,
 * "soun" for audio and "vide" for video. They wrap the tracks in AppendTrack or CroppedTrack,
 * build a new container with DefaultMp4Builder, and write it through a FileOutputStream channel to
 * the given path. Time-based cropping first turns millisecond bounds in an AacRecordInfo into
 * sample indices with getSampleRange, which both cropMp4 and cropAndMuxAacMp4 call. The class
 * holds no fields; the only shared state is the AacRecordInfo objects whose sample fields are
 * filled in.
 */
package com.cyvorio.rc.commons.xutils.en.dubbing;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.solsabex.framework.clientlog.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Mp4ParserUtils {

    /**
     * 合并音频、视频
     */
    public static void appendMp4List(List<String> audioPathList, String mp4Path) throws IOException {
        List<Track> audioTrackList;
        List<Track> videoTrackList;
        List<Movie> listMovies = new ArrayList<Movie>();
        // Each path is parsed as an MP4 container in list order. A parse failure is thrown
        // straight out as the IOException from MovieCreator.build, before any output is opened.
        for (String audioPath : audioPathList) {
            listMovies.add(MovieCreator.build(audioPath));
        }
        audioTrackList = new LinkedList<Track>();
        videoTrackList = new LinkedList<Track>();
        // Tracks are sorted only by handler type, so tracks of any other handler are dropped. A
        // file with several audio or video tracks contributes all of them, in its own order.
        for (Movie movie : listMovies) {
            for (Track track : movie.getTracks()) {
                if ("soun".equals(track.getHandler())) {
                    audioTrackList.add(track);
                }
                if ("vide".equals(track.getHandler())) {
                    videoTrackList.add(track);
                }
            }
        }
        Movie concatMovie = new Movie();

        // AppendTrack plays its tracks back to back. The empty check means a kind found in no
        // input adds no track at all; if both lists are empty, the written file has no tracks.
        if (!audioTrackList.isEmpty()) {
            concatMovie.addTrack(new AppendTrack(audioTrackList
                    .toArray(new Track[audioTrackList.size()])));
        }

        if (!videoTrackList.isEmpty()) {
            concatMovie.addTrack(new AppendTrack(videoTrackList
                    .toArray(new Track[videoTrackList.size()])));
        }
        Container out = new DefaultMp4Builder().build(concatMovie);
        FileChannel fc = null;
        try {
            // mp4Path is used as given, and an existing file is truncated before writing.
            fc = new FileOutputStream(new File(mp4Path)).getChannel();
            out.writeContainer(fc);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new IOException(ex);
        } finally {
            // A failing close is printed and swallowed, so an exception already being thrown from
            // the catch above still reaches the caller.
            try {
                if (fc != null) {
                    fc.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 只合并音频
     */
    public static void mergeMp4List(List<String> audioPathList, String mp4Path) throws IOException {
        List<Track> audioTrackList;
        List<Movie> listMovies = new ArrayList<Movie>();
        for (String audioPath : audioPathList) {
            listMovies.add(MovieCreator.build(audioPath));
        }
        audioTrackList = new LinkedList<Track>();
        // Unlike appendMp4List, video tracks are skipped here, so the output holds only the joined
        // audio.
        for (Movie movie : listMovies) {
            for (Track track : movie.getTracks()) {
                if ("soun".equals(track.getHandler())) {
                    audioTrackList.add(track);
                }
            }
        }
        Movie concatMovie = new Movie();

        if (!audioTrackList.isEmpty()) {
            concatMovie.addTrack(new AppendTrack(audioTrackList
                    .toArray(new Track[audioTrackList.size()])));
        }
        Container out = new DefaultMp4Builder().build(concatMovie);
        FileChannel fc = null;
        try {
            fc = new FileOutputStream(new File(mp4Path)).getChannel();
            out.writeContainer(fc);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new IOException(ex);
        } finally {
            try {
                if (fc != null) {
                    fc.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void appendAacList(List<String> audioPathList, String mp4Path) throws IOException {

        // Each path is read as an AAC stream through AACTrackImpl, not as an MP4 container. List
        // order is playback order in the joined track. mergeAacList below runs the same steps.
        List<AACTrackImpl> aAACTrackImpl = new LinkedList<AACTrackImpl>();
        for (int i = 0; i < audioPathList.size(); i++) {
            AACTrackImpl audioTrack = new AACTrackImpl(new FileDataSourceImpl(audioPathList.get(i)));
            aAACTrackImpl.add(audioTrack);
        }
        Movie concatMovie = new Movie();
        if (!aAACTrackImpl.isEmpty()) {
            concatMovie.addTrack(new AppendTrack(aAACTrackImpl
                    .toArray(new Track[aAACTrackImpl.size()])));
        }
        Container out = new DefaultMp4Builder().build(concatMovie);
        FileChannel fc = null;
        try {
            fc = new FileOutputStream(new File(mp4Path)).getChannel();
            out.writeContainer(fc);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new IOException(ex);
        } finally {
            try {
                if (fc != null) {
                    fc.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void mergeAacList(List<String> audioPathList, String mp4Path) throws IOException {

        // Same steps as appendAacList: every AAC file becomes one track, and all are appended in
        // list order.
        List<AACTrackImpl> aAACTrackImpl = new LinkedList<AACTrackImpl>();
        for (int i = 0; i < audioPathList.size(); i++) {
            AACTrackImpl audioTrack = new AACTrackImpl(new FileDataSourceImpl(audioPathList.get(i)));
            aAACTrackImpl.add(audioTrack);
        }
        Movie concatMovie = new Movie();
        if (!aAACTrackImpl.isEmpty()) {
            concatMovie.addTrack(new AppendTrack(aAACTrackImpl
                    .toArray(new Track[aAACTrackImpl.size()])));
        }
        Container out = new DefaultMp4Builder().build(concatMovie);
        FileChannel fc = null;
        try {
            fc = new FileOutputStream(new File(mp4Path)).getChannel();
            out.writeContainer(fc);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new IOException(ex);
        } finally {
            try {
                if (fc != null) {
                    fc.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 合并aac和mp4
     *
     * @param audioPathList
     * @param mp4List
     * @param mp4Path
     */
    public static boolean muxAacMp4(String audioPathList, String mp4List, String mp4Path) {
        FileOutputStream fos = null;
        try {
            // The first path is read as an AAC stream and the second as an MP4 container; despite
            // their names, each parameter is a single path.
            AACTrackImpl aAACTrackImpl = new AACTrackImpl(new FileDataSourceImpl(audioPathList));
            Track videoTrack = null;
            Movie movie = MovieCreator.build(mp4List);
            // The loop keeps overwriting, so when the MP4 has several video tracks the last one is
            // used.
            for (Track track : movie.getTracks()) {
                if ("vide".equals(track.getHandler())) {
                    videoTrack = track;
                }
            }

            // Any audio in the MP4 is left out; the output pairs the chosen video track with the
            // AAC track.
            Movie concatMovie = new Movie();
            concatMovie.addTrack(videoTrack);
            concatMovie.addTrack(aAACTrackImpl);

            Container out = new DefaultMp4Builder().build(concatMovie);
            fos = new FileOutputStream(new File(mp4Path));
            out.writeContainer(fos.getChannel());
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // This returns true only when building and writing succeeded; a caught exception returns
        // false above.
        return true;
    }

    public static void splitMp4(String mp4Path, String videoPath, String audioPath) throws IOException {
        Movie mainMp4Movie = MovieCreator.build(mp4Path);

        Track videoTrack = null;
        // As in muxAacMp4, the last "vide" track is kept, and the loop below likewise keeps the
        // last "soun" track.
        for (Track track : mainMp4Movie.getTracks()) {
            if ("vide".equals(track.getHandler())) {
                videoTrack = track;
            }
        }
        // only save the audio track to the new movie.
        Movie v = new Movie();
        Track audioTrack = null;
        for (Track track : mainMp4Movie.getTracks()) {
            if ("soun".equals(track.getHandler())) {
                audioTrack = track;
            }
        }
        // No audio file is written when the source has no "soun" track.
        Container out;
        if (audioTrack != null) {
            v.addTrack(audioTrack);
            out = new DefaultMp4Builder().build(v);
            FileOutputStream fos = new FileOutputStream(new File(audioPath));
            out.writeContainer(fos.getChannel());
            fos.close();
        }
        // The video file is written even when no audio was found. Open or write failures here are
        // printed and not thrown, while failures writing the audio file above reach the caller.
        v = new Movie();
        v.addTrack(videoTrack);
        out = new DefaultMp4Builder().build(v);
        FileChannel fc = null;
        try {
            fc = new FileOutputStream(new File(videoPath)).getChannel();
            out.writeContainer(fc);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (fc != null) {
                    fc.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void splitMp4Audio(String mp4Path, String audioPath) throws IOException {
        Movie mainMp4Movie = MovieCreator.build(mp4Path);
        // only save the audio track to the new movie.
        Movie v = new Movie();
        Track audioTrack = null;
        // The last "soun" track is kept. Write failures below are printed and not thrown, so the
        // caller sees a normal return.
        for (Track track : mainMp4Movie.getTracks()) {
            if ("soun".equals(track.getHandler())) {
                audioTrack = track;
            }
        }
        v.addTrack(audioTrack);
        Container out = new DefaultMp4Builder().build(v);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(audioPath));
            out.writeContainer(fos.getChannel());
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 裁剪mp4
     *
     * @param mp4Path
     * @param startSample
     * @param endSample
     */
    public static void cropMp4(String mp4Path, long startSample, long endSample, String destFile) throws IOException {
        // create movie
        Movie movie = MovieCreator.build(mp4Path);//path是媒体文件的位置
        FileOutputStream fos = null;
        List<Track> tracks = movie.getTracks();
        Track videoTrack = null;
        Track audioTrack = null;
        // Both loops keep the last matching track, so with several tracks of a kind only the last
        // one is cropped.
        for (Track track : tracks) {
            if ("vide".equals(track.getHandler())) {
                videoTrack = track;
            }
        }
        for (Track track : tracks) {
            if ("soun".equals(track.getHandler())) {
                audioTrack = track;
            }
        }
        Movie croppedMovie = new Movie();
        // The sample indices are the video's. The audio is cut over the same time span, since its
        // samples last a different time.
        double startTime = 0, endTime = 0;
        // endSample must be at most the number of video samples, since durations are read up to
        // index endSample - 1. Example: timescale 30000, every duration 1001, startSample 30 and
        // endSample 90 give startTime = 30 x 1001 / 30000 = 1.001 s and endTime = 3.003 s.
        for (int i = 0; i < endSample; i++) {
            double duration = (double) videoTrack.getSampleDurations()[i] / videoTrack.getTrackMetaData().getTimescale();
            if (i < startSample) {
                startTime += duration;
            }
            endTime += duration;
        }
        AacRecordInfo audioRange = new AacRecordInfo();
        // getSampleRange takes milliseconds, so the seconds are rounded: 1.001 s becomes 1001 and
        // 3.003 s becomes 3003.
        audioRange.mStartTime = Math.round(startTime * 1000);
        audioRange.mEndTime = Math.round(endTime * 1000);
        getSampleRange(audioTrack, audioRange);
        // CroppedTrack keeps samples from the first index up to but not including the second, so
        // video samples 30 to 89 remain in the example.
        CroppedTrack croppedVideoTrack = new CroppedTrack(videoTrack, startSample, endSample);
        croppedMovie.addTrack(new AppendTrack(croppedVideoTrack));
        CroppedTrack croppedAudioTrack = new CroppedTrack(audioTrack, audioRange.mStartSample, audioRange.mEndSample);
        croppedMovie.addTrack(new AppendTrack(croppedAudioTrack));
        Container out = new DefaultMp4Builder().build(croppedMovie);
        try {
            fos = new FileOutputStream(new File(destFile));
            out.writeContainer(fos.getChannel());
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static void cropBg(String mp3Path, double startTime, double endTime, String destFile) {
        FileOutputStream fos = null;
        try {
            AACTrackImpl audioTrack = new AACTrackImpl(new FileDataSourceImpl(mp3Path));
            // Bounds here are seconds, and the file at mp3Path is read with AACTrackImpl.
            double startTime1 = startTime; //单位秒
            double endTime1 = endTime; //单位秒
            long currentSample = 0;
            double currentTime = 0;
            double lastTime = 0;
            long startSample1 = -1;
            long endSample1 = -1;

            // When a sample is checked, currentTime is its start time and lastTime is the previous
            // sample's start. On the first pass both are 0, so matches begin at sample 1.
            // startSample1 becomes the last sample starting at or before startTime, and endSample1
            // the last starting at or before endTime plus one second.
            for (int i = 0; i < audioTrack.getSampleDurations().length; i++) {
                long delta = audioTrack.getSampleDurations()[i];

                if (currentTime > lastTime && currentTime <= startTime1) {
                    startSample1 = currentSample;
                }
                // Example: timescale 44100, every duration 1024, startTime 1.0 and endTime 2.0.
                // Sample 43 starts at 0.998 s and sample 44 at 1.022 s, so startSample1 is 43.
                // Sample 129 starts at 2.995 s and sample 130 at 3.019 s, so endSample1 is 129.
                if (currentTime > lastTime && currentTime <= endTime1 + 1) {
                    endSample1 = currentSample;
                }
                lastTime = currentTime;
                currentTime += (double) delta / (double) audioTrack.getTrackMetaData().getTimescale();
                currentSample++;
            }
            Movie movie = new Movie();
            // With the example values, the output keeps samples 43 to 128, as the end index is
            // exclusive.
            movie.addTrack(new AppendTrack(new CroppedTrack(audioTrack, startSample1, endSample1)));
            Container out = new DefaultMp4Builder().build(movie);
            fos = new FileOutputStream(new File(destFile));
            out.writeContainer(fos.getChannel());

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 裁剪合成AAC+MP4
     *
     * @param mp4Path    背景视频的mp4地址
     * @param aacPathArr
     * @param destPath
     * @throws IOException
     */
    public static void cropAndMuxAacMp4(String aacSoundPath, String volumePath, List<AacRecordInfo>
            aacPathArr, String mp4Path, String destPath) throws IOException {
        // The old output is removed before any parsing; the result of delete is not checked.
        File destFile = new File(destPath);
        if (destFile.exists()) {
            destFile.delete();
        }
        AACTrackImpl aacSoundTrack = null;
        File aacSoundFile = new File(aacSoundPath);
        // The background track is loaded only from a file that exists and is non-empty; otherwise
        // it stays null.
        if (aacSoundFile.exists() && aacSoundFile.length() != 0) {
            aacSoundTrack = new AACTrackImpl(new FileDataSourceImpl(aacSoundPath));

        }
        Track videoTrack = null;
        Movie movie = MovieCreator.build(mp4Path);
        for (Track track : movie.getTracks()) {
            if ("vide".equals(track.getHandler())) {
                videoTrack = track;
            }
        }


        Movie concatMovie = new Movie();
        List<Track> listTrack = new LinkedList<Track>();
        for (AacRecordInfo info : aacPathArr) {
            // This writes mStartSample and mEndSample into each info and needs aacSoundTrack to be
            // non-null; with a missing or empty background file an IOException is thrown on the
            // first info.
            if (aacSoundTrack == null) {
                throw new IOException("background sound missing or empty: " + aacSoundPath);
            }
            getSampleRange(aacSoundTrack, info);
        }

        // sartTime is the first background sample not yet placed in the output.
        long sartTime = 0;
        for (int i = 0; i < aacPathArr.size(); i++) {
            AacRecordInfo info = aacPathArr.get(i);
            // Entries must come in ascending time order without overlaps, since a background gap
            // is added only while sartTime is below the entry's start. Example: a background of
            // 1000 samples and one entry mapped to samples 43 to 129 yield background samples 0 to
            // 42, then the recording.
            if (sartTime < info.mStartSample) {
                listTrack.add(new CroppedTrack(aacSoundTrack, sartTime, info.mStartSample));
            }
            // The sample at mEndSample is also replaced, as the next gap starts one after it. In
            // the example, the next background piece starts at sample 130.
            sartTime = info.mEndSample + 1;
            // The whole recording file is inserted; its length is not matched to the span of
            // background it replaces.
            listTrack.add(new AACTrackImpl(new FileDataSourceImpl(info.mPath)));

            if (i == aacPathArr.size() - 1) {
                // After the last entry, the rest of the background is added with an end index of
                // size - 1, which is exclusive: samples 130 to 998 in the example.
                if (sartTime < aacSoundTrack.getSamples().size() - 1) {
                    listTrack.add(new CroppedTrack(aacSoundTrack, sartTime, aacSoundTrack.getSamples().size() - 1));
                }
            }
        }
        FileOutputStream fos = null;
        try {
            // With an empty aacPathArr the loops add nothing, so the output holds only the video
            // track, and no exception is raised for a missing background file.
            if (!listTrack.isEmpty()) {
                concatMovie.addTrack(new AppendTrack(listTrack
                        .toArray(new Track[listTrack.size()])));
            }
            // Only the last "vide" track of mp4Path is added; its audio is not carried over.
            concatMovie.addTrack(videoTrack);

            Container out = new DefaultMp4Builder().build(concatMovie);
            fos = new FileOutputStream(new File(destPath));
            out.writeContainer(fos.getChannel());

        } catch (IOException e) {
            // The failure is logged through LogUtil and rethrown unchanged.
            LogUtil.e("lk", "合成失败" + e);
            throw e;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void getSampleRange(Track aacTrack, AacRecordInfo info) {

        long currentSample = 0;
        double currentTime = 0;
        double lastTime = 0;

        // Same scan as cropBg, with bounds taken in milliseconds from info. Each field gets the
        // last sample starting at or before its bound, from sample 1 on. Example: timescale 44100,
        // durations 1024, mStartTime 1000 and mEndTime 3003 give mStartSample 43 and mEndSample
        // 129. If no sample matches a bound, its field keeps its earlier value.
        for (int i = 0; i < aacTrack.getSampleDurations().length; i++) {
            long delta = aacTrack.getSampleDurations()[i];

            // Dividing by 1000f turns the millisecond long into float seconds before the
            // comparison with the double sum.
            if (currentTime > lastTime && currentTime <= info.mStartTime / 1000f) {
                info.mStartSample = currentSample;
            }

            if (currentTime > lastTime && currentTime <= info.mEndTime / 1000f) {
                info.mEndSample = currentSample;
            }

            lastTime = currentTime;
            currentTime += (double) delta / (double) aacTrack.getTrackMetaData().getTimescale();
            currentSample++;
        }
    }

    /**
     * This also writes mStartSample and mEndSample into info, as getSampleRange does, and then
     * crops with them.
     */
    public static Track getCropTrack(Track aacTrack, AacRecordInfo info) {

        long currentSample = 0;
        double currentTime = 0;
        double lastTime = 0;

        for (int i = 0; i < aacTrack.getSampleDurations().length; i++) {
            long delta = aacTrack.getSampleDurations()[i];

            // Times are in milliseconds as in getSampleRange; the end bound gets one extra second.
            if (currentTime > lastTime && currentTime <= info.mStartTime / 1000f) {
                info.mStartSample = currentSample;
            }

            if (currentTime > lastTime && currentTime <= info.mEndTime / 1000f + 1) {
                info.mEndSample = currentSample;
            }

            lastTime = currentTime;
            currentTime += (double) delta / (double) aacTrack.getTrackMetaData().getTimescale();
            currentSample++;
        }
        // The end index is exclusive, so the sample found for the end bound itself is left out.
        return new CroppedTrack(aacTrack, info.mStartSample, info.mEndSample);
    }

    /**
     * Describes one span to be cropped or replaced: the time bounds are inputs, and the sample
     * fields are filled in by getSampleRange or getCropTrack.
     */
    public static class AacRecordInfo {
        /**
         * Milliseconds, as both scan methods divide these by 1000 to get seconds.
         */
        public long mStartTime;
        public long mEndTime;
        /**
         * cropAndMuxAacMp4 reads this path as an AAC stream and inserts it in place of the span.
         */
        public String mPath;

        /**
         * Both start at 0 and stay so unless a scan matches; cropAndMuxAacMp4 reads them after
         * getSampleRange runs.
         */
        public long mStartSample = 0;
        public long mEndSample = 0;
    }


}
