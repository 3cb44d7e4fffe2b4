/*
 * Holds one announcement-banner entry made of a name, a picture URL and a time; only the picture
 * has a getter, so only it is read back.
 */
package www.beiniu.com.rookie.beans;

/**
 * 公告轮播
 */
public class BannerBean {
    private String name;
    private String pic;
    private String time;

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
