package com.garmenix.tropigasvip.models;

/**
 * A promotion or tip: its message and the URL of its image.
 */
public class PromotionData {

    String id, message, image;

    public PromotionData(String id, String message, String image) {
        this.id = id;
        this.message = message;
        this.image = image;
    }

    public String getMessage() {
        return message;
    }

    public String getImg() {
        return image;
    }
}
