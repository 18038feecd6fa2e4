// Stand-in for local.player.lib's LocalMediaModel (maker's library, not served): one saved video
// of the video tab's list, stored with LitePal.
package local.player.lib.model;

import org.litepal.crud.LitePalSupport;

public class LocalMediaModel extends LitePalSupport {
    private long id;
    private String name;
    private String path;
    private long size;
    private long duration;
    private String mimeType;
    private int flag;
    private int width;
    private int height;

    public long getId() { return id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public void setSize(long size) { this.size = size; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }
    public int getFlag() { return flag; }
    public void setFlag(int flag) { this.flag = flag; }
    public void setWidth(int width) { this.width = width; }
    public void setHeight(int height) { this.height = height; }
}
