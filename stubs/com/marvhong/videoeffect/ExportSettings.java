// Stand-in for the VideoEffect library's export settings (com.marvhong.videoeffect, not served):
// source path, output path, chosen filter and video size.
package com.marvhong.videoeffect;

public class ExportSettings {
    public String srcPath;
    public String destPath;
    public GlFilter filter;
    public Resolution resolution;
}
