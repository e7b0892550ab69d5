// Stand-in for the app framework's report messages, sent to the report module by other modules.
package com.yy.framework.core;

public class ReportMsgDef {
    public static final int IMG_TEXT = 3101;
    public static final int VOICE_REPORT = 3102;
    public static final int PROFILE_REPORT = 3103;
    public static final int IM_AUDIO = 3104;
}
