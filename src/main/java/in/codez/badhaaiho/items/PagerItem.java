package in.codez.badhaaiho.items;

/**
 * One slideshow page: type "img" with a drawable, or type "video" with a YouTube video id.
 */
public class PagerItem {

    private String type;
    private int image;
    private String videoId;

    public PagerItem(String type, int image) {
        this.type = type;
        this.image = image;
    }

    public PagerItem(String type, String videoId) {
        this.type = type;
        this.videoId = videoId;
    }

    public String getType() {
        return type;
    }

    public int getImage() {
        return image;
    }

    public String getVideoId() {
        return videoId;
    }
}
