package com.evnelia.Cutter.audiorecorder.master.screen.convermp3.global;

import com.evnelia.Cutter.audiorecorder.master.utils.Constant;

/**
 * Folders of the video tools.
 */
public class GlobalDef {
    // Outputs of the video tools; "my videos" lists the videos found here.
    public static final String DEFAULT_FOLDER_OUTPUT = Constant.PATH;
    // Intermediate files, removed once a job is done.
    public static final String TEMP_FOLDER = Constant.PATH1;
    // Ends with "/": callers append a file name.
    public static final String FOLDER_AUDIO = Constant.PATH + "/audio/";
}
